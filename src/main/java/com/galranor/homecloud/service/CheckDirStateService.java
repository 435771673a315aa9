/*
 * Polls the server's disk-information endpoint while the service runs and caches the first disk's
 * free, used and total values, then notifies the application. The runnable calls checkDirState,
 * and every outcome (parsed data, a parse error or a request failure) schedules the next run five
 * seconds later through the handler. Polling continues until onDestroy removes pending runs and
 * cancels requests.
 */
package com.galranor.homecloud.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.galranor.homecloud.MyApplication;
import com.galranor.homecloud.bean.DirDetailsBean;
import com.galranor.homecloud.data.ACache;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;

public class CheckDirStateService extends Service {


    /**
     * Created in the constructor, so it is bound to the main thread's Looper on which services are
     * built.
     */
    private  Handler handler;
    /**
     * Shared by the first immediate run and every delayed rerun.
     */
    private Runnable runnable;

    private OkHttpManger okHttpManger;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public CheckDirStateService() {

        handler = new Handler();
        okHttpManger = new OkHttpManger();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        runnable = new Runnable() {
            @Override
            public void run() {
                checkDirState();
            }
        };

        // The first check runs right away; later checks are scheduled by the callbacks.
        runnable.run();
        return super.onStartCommand(intent, flags, startId);
    }

    public void checkDirState(){

        String url = PreferencesUtils.getString(getApplicationContext(),"serverIp") + "/api2/repos/get_disk_info/";
        // Sent without an Authorization header, unlike the upload requests.
        okHttpManger.get()
                .tag(this)
                .url(url)
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        setHandleData(response);
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {

                        // A failed request is retried after 5000 ms.
                        handler.postDelayed(runnable,5000);
                        Log.e("CheckDirStateService", "获取磁盘信息失败");
                    }
                });
    }

    private void setHandleData(String response) {

        Gson gson = new Gson();
        String json = response;
        try {
        // The body is a JSON string whose content is itself JSON: the first parse unwraps the
        // string, and the second maps it to DirDetailsBean.
        String result = gson.fromJson(json,  String.class);
        DirDetailsBean dirDetailsBean = gson.fromJson(result, new TypeToken<DirDetailsBean>() {}.getType());
        // A null bean or an empty or missing disk list leaves the cache unchanged; only the first
        // entry is used.
        if (dirDetailsBean != null && dirDetailsBean.getDiskInfo() != null && dirDetailsBean.getDiskInfo().size() > 0) {
            String rest = dirDetailsBean.getDiskInfo().get(0).getRest();
            String used = dirDetailsBean.getDiskInfo().get(0).getUsed();
            String size = dirDetailsBean.getDiskInfo().get(0).getSize();

            ACache aCache = ACache.get(getApplicationContext());

            aCache.put("restDir",rest);
            aCache.put("useDir",used);
            aCache.put("allDir",size);
            //容量标签随之刷新
            ((MyApplication) getApplication()).notifyConnection();
        }
        } catch (JsonParseException e) {
            // A parse error is logged, and polling still continues below.
            Log.e("CheckDirStateService", "磁盘信息解析失败", e);
        }
        //5秒后继续发送请求检查磁盘状态
        handler.postDelayed(runnable,5000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null argument clears every pending rerun and message on this handler.
        handler.removeCallbacksAndMessages(null);
        okHttpManger.cancel(this);

    }
}
