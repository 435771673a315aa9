/*
 * Uploads each video path in an intent's list into the "视频" folder of a server repository, one
 * file at a time, on the IntentService worker thread. For each path, getUploadPath requests a
 * size-tagged upload link and blocks on one ConditionVariable that lives as long as the service. A
 * link response leads to startUploadingTask, whose callbacks release the wait; other outcomes
 * release it directly. The volatile flag, set after an upload when the per-user video backup
 * preference is not "true" or by onDestroy, ends the loop.
 */
package com.galranor.homecloud.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.response.IResponseHandler;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

import okhttp3.Response;

public class AutomaticBackupVideoIntentService extends IntentService {


    private OkHttpManger okHttpManger;
    /**
     * Created once in the constructor and reused by every intent; getUploadPath closes it before
     * each request.
     */
    private ConditionVariable conditionVariable;
    /**
     * Read by the worker loop and written from callbacks and onDestroy, hence volatile.
     */
    private volatile boolean autoBackupStopped;
    public AutomaticBackupVideoIntentService() {
        super("AutomaticBackupVideoIntentService");
        okHttpManger = new OkHttpManger();

        conditionVariable = new ConditionVariable();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        Bundle data = intent.getBundleExtra("data");

        // Intents whose bundle has no "id" are ignored, and the flag is reset only for intents
        // that run.
        if (data.getString("id") != null) {
            String id = data.getString("id");
            List<String> serverDoesNotVideoList = data.getStringArrayList("serverDoesNotVideoList");
            //逐个上传,每次等待上一个结束
            autoBackupStopped = false;
            // Files go out in list order, and the flag is checked between files.
            for (int i = 0; i < serverDoesNotVideoList.size() && !autoBackupStopped; i++) {
                getUploadPath(id , serverDoesNotVideoList , i);
            }
        }
    }

    private void getUploadPath(String id, final List<String> serverDoesNotVideoList,final int list_position) {

        final File file = new File(serverDoesNotVideoList.get(list_position));
        double length = Double.valueOf(file.length());
        // Converts to gigabytes for the URL: 1073741824 bytes gives "1.0", and 157286400 bytes
        // gives about 0.146 and "0.1".
        double v = length / 1024 / 1024 / 1024 ;
        String format = new DecimalFormat("#0.0").format(v);

        // Closed before enqueuing so block() waits for this file's callback.
        conditionVariable.close();
        okHttpManger.get()
                .tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(),"Token"))
                .url(PreferencesUtils.getString(getApplicationContext(),"serverIp") + "/api2/repos/" + id +"/size/" +format +"/upload-link/")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // A link is matched first; returning leaves the gate closed for the upload
                        // callbacks.
                        if (response.contains("http://")) {
                            startUploadingTask(response,serverDoesNotVideoList,list_position);
                            return;
                        }else if (response.contains("403")){
                            Log.e("AutomaticBackupVideoService", "startUploadingTask" + response);
                        }else if (response.contains("500")){
                            Log.e("AutomaticBackupVideoService", "startUploadingTask" + response);
                        }else if (response.contains("over_size")){
                            Toast.makeText(AutomaticBackupVideoIntentService.this.getApplicationContext(), "硬盘空间不足,无法上传", Toast.LENGTH_SHORT).show();
                        }
                        // Any non-link body skips this file and wakes the loop.
                        AutomaticBackupVideoIntentService.this.conditionVariable.open();
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        Log.e("AutomaticBackupVideoService", "getUploadPath()请求失败");
                        AutomaticBackupVideoIntentService.this.conditionVariable.open();
                    }
                });

        // 等待当前文件上传结束后再处理下一个文件
        conditionVariable.block();
    }

    private void startUploadingTask(String response, final List<String> serverDoesNotVideoList, final int list_position) {

        Gson gson = new Gson();
        String json = response;
        // The JSON string literal is parsed into the bare upload URL.
        String result = gson.fromJson(json, new TypeToken< String >() {}.getType());


        final File file = new File(serverDoesNotVideoList.get(list_position));
        okHttpManger.upload()
                .tag(this)
                .addHeader("Authorization", "Token "+PreferencesUtils.getString(getApplicationContext(),"Token"))
                .addFile("file",file)
                .addParam("csrfmiddlewaretoken","YOUR_CSRF_TOKEN")
                .addParam("parent_dir","视频")
                .url(result)
                .enqueue(new IResponseHandler() {
                    @Override
                    public void onSuccess(Response response) {
                        Log.e("AutomaticBackupVideoService", "  上传成功  " + serverDoesNotVideoList.get(list_position));

                        // 开启自动备份时才继续上传下一个文件
                        String autoBackUpSwitch = PreferencesUtils.getString(AutomaticBackupVideoIntentService.this.getApplicationContext(),PreferencesUtils.getString(AutomaticBackupVideoIntentService.this,"username")+"AutoBackUpVideo");
                        if (!"true".equals(autoBackUpSwitch)) {
                            autoBackupStopped = true;
                        }
                        AutomaticBackupVideoIntentService.this.conditionVariable.open();
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        Log.e("AutomaticBackupVideoService", "  上传失败  "  + serverDoesNotVideoList.get(list_position) +errorMsg);
                        AutomaticBackupVideoIntentService.this.conditionVariable.open();
                    }

                    @Override
                    public void onProgress(long currentBytes, long totalBytes) {
                        // Logs the total byte count on each progress callback.
                        Log.i("totalBytes",""+totalBytes);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels tagged requests, then sets the flag and opens the gate so a blocked worker wakes
        // and exits; no null check is needed because the constructor creates the gate.
        okHttpManger.cancel(this);
        autoBackupStopped = true;
        conditionVariable.open();
        Log.e("AutomaticBackupVideoService", "  上传结束  ");
    }
}
