/*
 * Uploads the video paths from each start intent into the "视频" folder one at a time on a thread
 * the service creates, then stops the service. getUploadPath requests an upload link without a
 * size and blocks on the shared ConditionVariable until a callback opens it. A link response leads
 * to startUploadingTask, which uploads with "replace" set and opens the gate from its callbacks.
 * The volatile flag ends the loop when the per-user video backup preference is not "true" after an
 * upload, or when onDestroy runs.
 */
package com.galranor.homecloud.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.response.IResponseHandler;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;

import java.io.File;
import java.util.List;

import okhttp3.Response;

public class AutomaticBackupVideoService extends Service {


    private OkHttpManger okHttpManger;
    private ConditionVariable conditionVariable;
    /**
     * Read by the upload thread and written by callbacks and onDestroy, hence volatile.
     */
    private volatile boolean backupStopped;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public AutomaticBackupVideoService() {
        okHttpManger = new OkHttpManger();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent has no list, so this start is stopped immediately.
        if (intent == null) {
            stopSelf(startId);
            return super.onStartCommand(intent, flags, startId);
        }
        Bundle data = intent.getBundleExtra("data");

        // Only a bundle with an "id" starts an upload thread; otherwise the call just returns.
        if (data.getString("id") != null) {
            String id = data.getString("id");
            List<String> serverDoesNotVideoList = data.getStringArrayList("serverDoesNotVideoList");
            startBackupTask(id, serverDoesNotVideoList);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void startBackupTask(final String id, final List<String> serverDoesNotVideoList) {

        // A fresh gate and a cleared flag for each start.
        conditionVariable = new ConditionVariable();
        backupStopped = false;

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Runs off the main thread, so each block() in getUploadPath stalls only this
                // thread.
                for (int i = 0; i < serverDoesNotVideoList.size() && !backupStopped; i++) {
                    //逐个上传,每次等待上一个结束
                    getUploadPath(id , serverDoesNotVideoList , i);
                }
                //所有文件处理完成后停止服务
                stopSelf();
            }
        }).start();

    }

    private void getUploadPath(String id, final List<String> serverDoesNotVideoList,final int list_position) {

        // Closed before enqueuing so block() waits for this file's callback.
        conditionVariable.close();
        okHttpManger.get()
                .tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(),"Token"))
                .url(PreferencesUtils.getString(getApplicationContext(),"serverIp") + "/api2/repos/" + id +"/upload-link/")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // The link test comes first; returning hands the job of opening the gate
                        // to the upload callbacks.
                        if (response.contains("http://")) {
                            startUploadingTask(response,serverDoesNotVideoList,list_position);
                            return;
                        }else if (response.contains("403")){
                            Log.e("AutomaticBackupVideoService", "startUploadingTask" + response);
                        }else if (response.contains("500")){
                            Log.e("AutomaticBackupVideoService", "startUploadingTask" + response);
                        }
                        // Other bodies, recognised or not, skip this file.
                        AutomaticBackupVideoService.this.conditionVariable.open();
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        Log.e("AutomaticBackupVideoService", "getUploadPath()请求失败");
                        AutomaticBackupVideoService.this.conditionVariable.open();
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
                .addParam("replace","1")
                .addParam("csrfmiddlewaretoken","YOUR_CSRF_TOKEN")
                .addParam("parent_dir","视频")
                .url(result)
                .enqueue(new IResponseHandler() {
                    @Override
                    public void onSuccess(Response response) {
                        Log.e("AutomaticBackupVideoService", "  上传成功  " + serverDoesNotVideoList.get(list_position));

                        // 开启自动备份时才继续上传下一个文件
                        String autoBackUpSwitch = PreferencesUtils.getString(AutomaticBackupVideoService.this.getApplicationContext(),PreferencesUtils.getString(AutomaticBackupVideoService.this.getApplicationContext(),"username")+"AutoBackUpVideo");
                        if (!"true".equals(autoBackUpSwitch)) {
                            backupStopped = true;
                        }
                        AutomaticBackupVideoService.this.conditionVariable.open();
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        Log.e("AutomaticBackupVideoService", "  上传失败  "  + serverDoesNotVideoList.get(list_position) +errorMsg);
                        AutomaticBackupVideoService.this.conditionVariable.open();
                    }

                    @Override
                    public void onProgress(long currentBytes, long totalBytes) {
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels tagged requests, sets the flag and opens the gate so the upload thread leaves
        // its loop; the null check covers destruction before any start.
        okHttpManger.cancel(this);
        backupStopped = true;
        if (conditionVariable != null) {
            conditionVariable.open();
        }
    }
}
