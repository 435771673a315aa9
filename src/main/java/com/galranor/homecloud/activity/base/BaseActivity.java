package com.galranor.homecloud.activity.base;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.TimeUtils;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;

/**
 * Base of the app's activities. Each subclass sets its content view and binds it in onCreate and
 * then calls the hooks it needs in the order it needs, so onCreate here calls none of them (they
 * would run before the views exist, and twice).
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * 沉浸式标题栏: false, the status bar keeps its own colour (StatusBarUtils) above the title bar.
     */
    protected boolean isImmersive = false;

    private OkHttpManger okHttpManger = new OkHttpManger();

    /**
     * 初始化标题栏
     */
    protected void initTitleBar() {
    }

    /**
     * 初始化界面
     */
    protected void initView() {
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    /**
     * 同步服务器时间: sends the phone's current time to the box before an upload.
     */
    public void setServiceCurrentTime() {
        okHttpManger.get().url(PreferencesUtils.getString(this, "serverIp") + "/galranor/updateTime/")
                .addParam("time", TimeUtils.getTime()).tag(this)
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        Log.e("BaseActivity", response);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.e("BaseActivity", error_msg);
                    }
                });
    }
}
