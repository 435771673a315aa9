/*
 * Drives a polling loop through a Handler: each cycle fires a token check and an operation-history
 * request, and the history reply, success or failure, posts the next cycle five seconds later, so
 * the interval is counted from each reply. The token check reacts only to 401 or 403. The history
 * is reduced to the one running operation and compared with the one tracked from the previous
 * cycle. The result becomes DirAll broadcasts, two ACache entries and at most one restore screen
 * per tracked operation.
 */
package com.galranor.homecloud.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galranor.homecloud.activity.LoginActivity;
import com.galranor.homecloud.activity.cannot.RestoreAloneActivity;
import com.galranor.homecloud.bean.DirImportExportListBean;
import com.galranor.homecloud.data.ACache;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;

import java.util.List;

/**
 * 登录检查：每5秒用保存的Token访问家庭云，Token被拒绝（成员被删除或密码已修改）时清除密码并回到登录界面；
 * 同时读取控制程序的操作记录，把正在进行的导入、导出、备份、还原的进度以"com.galranor.homecloud.DirAll"广播出去。
 */
public class LoginCheckService extends Service {

    private Handler handler;
    /**
     * Null until the first start, so it also serves as the flag that the loop is running.
     */
    private Runnable runnable;

    private OkHttpManger okHttpManger;

    /** 正在跟踪的操作，没有则为null **/
    private DirImportExportListBean.DatalibHistoryBean currentOperation;
    /**
     * Set once the restore screen has been opened for the tracked operation, so later polls of the
     * same restore do not open it again.
     */
    private boolean isRestoreShown;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public LoginCheckService() {

        handler = new Handler();
        okHttpManger = new OkHttpManger();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // 再次启动时已在循环中，不另起一个
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    checkLogin();
                    checkOperation();
                }
            };

            // The first cycle runs right away; later cycles are posted only from checkOperation's
            // callbacks.
            runnable.run();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 用保存的Token请求资料库列表，401/403表示Token已失效。密码已清除时（等待重新登录）不检查
     */
    private void checkLogin() {
        String token = PreferencesUtils.getString(getApplicationContext(), "Token");
        if (token == null || PreferencesUtils.getString(getApplicationContext(), "password") == null) {
            return;
        }
        okHttpManger.get()
                .tag(this)
                .addHeader("Authorization", "Token " + token)
                .addHeader("Accept", "application/json; indent=4")
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/api2/repos/")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        // Timeouts, server errors and other failures leave the login untouched;
                        // only an explicit refusal of the token logs the user out.
                        if (statusCode != 401 && statusCode != 403) {
                            return;
                        }
                        // Clearing the password first makes later checkLogin calls return early,
                        // so a rejected token opens the login screen once rather than every five
                        // seconds.
                        PreferencesUtils.putString(getApplicationContext(), "password", null);
                        if (LoginActivity.activity == null) {
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            // NEW_TASK is needed to start an activity from a service context;
                            // CLEAR_TASK drops the existing screens so the user cannot go back
                            // into the rejected session.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }
                });
    }

    /**
     * 读取控制程序的操作记录，5秒后再次读取
     */
    private void checkOperation() {
        String username = PreferencesUtils.getString(getApplicationContext(), "username");
        String url = PreferencesUtils.getString(getApplicationContext(), "serverIp").replace("8000", "8080");
        okHttpManger.get()
                .tag(this)
                .addHeader("username", username + "@homecloud.example")
                .addHeader("if_empty_database", "0")
                .url(url + "/getdatalib")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        try {
                            DirImportExportListBean bean = new Gson().fromJson(response, new TypeToken<DirImportExportListBean>() {
                            }.getType());
                            setHandleData(bean == null ? null : bean.getDatalib_history());
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // Rescheduling sits after the catch, so a malformed reply still keeps the
                        // loop alive.
                        handler.postDelayed(runnable, 5000);
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        Log.e("LoginCheckService", "获取操作记录失败");
                        // Without this post a failed request would stop the loop for good.
                        handler.postDelayed(runnable, 5000);
                    }
                });
    }

    /**
     * 控制程序一次只执行一个操作，所以只看最新的一条记录：进度在0到99之间就是正在进行；跟踪的操作不再进行时发送一次结束广播
     */
    private void setHandleData(List<DirImportExportListBean.DatalibHistoryBean> history) {
        DirImportExportListBean.DatalibHistoryBean running = null;
        if (history != null) {
            for (DirImportExportListBean.DatalibHistoryBean item : history) {
                // Keeps the item whose time text sorts last. When two texts are equal, the first
                // one in the list stays, because the comparison is strict.
                if (running == null || String.valueOf(item.getOperating_time()).compareTo(String.valueOf(running.getOperating_time())) > 0) {
                    running = item;
                }
            }
        }
        // Only a schedule from 0 to 99 counts as running; 100 (finished) or a negative value
        // clears running.
        if (running != null && (running.getOperating_schedule() < 0 || running.getOperating_schedule() >= 100)) {
            running = null;
        }
        // Fires when the tracked operation finished, vanished from the reply or was replaced by a
        // newer one. Resetting isRestoreShown lets the next restore show its screen.
        if (currentOperation != null && !isSameOperation(currentOperation, running)) {
            // 操作结束：状态-1，进度也是-1（导入、导出列表据此隐藏进度条，还原界面要把进度解析为数字）
            sendDirAll("-1", "-1", currentOperation.getOperating_person());
            isRestoreShown = false;
        }
        currentOperation = running;
        if (running == null) {
            return;
        }
        String name = running.getOperating_name();
        String schedule = String.valueOf(running.getOperating_schedule());
        // 导入、还原：从磁盘到资料库；导出、备份：从资料库到磁盘
        String dataLib = getDataLibName(running.getOperating_share_or_person());
        String mount = running.getOperating_mount_posion();
        // Written on every poll of a running operation, so the stored pair describes the latest
        // one.
        ACache aCache = ACache.get(getApplicationContext());
        if ("10".equals(name) || "13".equals(name)) {
            aCache.put("operating_source", mount);
            aCache.put("operating_target", dataLib);
        } else {
            aCache.put("operating_source", dataLib);
            aCache.put("operating_target", mount);
        }
        sendDirAll(name, schedule, running.getOperating_person());
        // The schedule extra is only the value at launch; later progress goes out only through the
        // DirAll broadcast.
        if ("13".equals(name) && !isRestoreShown) {
            isRestoreShown = true;
            Intent intent = new Intent(getApplicationContext(), RestoreAloneActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("operating_schedule_send", schedule);
            startActivity(intent);
        }
    }

    private boolean isSameOperation(DirImportExportListBean.DatalibHistoryBean a, DirImportExportListBean.DatalibHistoryBean b) {
        // An operation is identified by name, time and person. A null b means nothing is running,
        // so it never matches.
        return b != null && TextUtils.equals(a.getOperating_name(), b.getOperating_name())
                && TextUtils.equals(a.getOperating_time(), b.getOperating_time())
                && TextUtils.equals(a.getOperating_person(), b.getOperating_person());
    }

    /**
     * 与导入、导出记录列表的叫法相同：1私密，2共享，3私密和共享；备份、还原针对整个家庭云
     */
    private String getDataLibName(String shareOrPerson) {
        if ("1".equals(shareOrPerson)) {
            return "私密";
        } else if ("2".equals(shareOrPerson)) {
            return "共享";
        } else if ("3".equals(shareOrPerson)) {
            return "私密和共享";
        }
        // Any other value, null included, gives 家庭云.
        return "家庭云";
    }

    private void sendDirAll(String stateName, String schedule, String person) {
        Intent intent = new Intent("com.galranor.homecloud.DirAll");
        intent.putExtra("stateName", stateName);
        intent.putExtra("operating_schedule", schedule);
        intent.putExtra("person", person);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both the pending post and the tagged requests are cleared, since either one could start
        // another cycle after the service is gone.
        handler.removeCallbacksAndMessages(null);
        okHttpManger.cancel(this);

    }
}
