/*
 * Explains that the box is not connected and offers a button that opens the phone's Wi-Fi
 * settings.
 */
package com.galranor.homecloud.activity.cannot;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.galranor.homecloud.R;
import com.galranor.homecloud.activity.base.BaseActivity;
import com.galranor.homecloud.utils.StatusBarUtils;
import com.galranor.homecloud.view.TitleBar;

/**
 * 设备未连接时的说明页面，可跳转到手机的Wi-Fi设置
 */
public class NoConnectActivity extends BaseActivity {

    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_connect);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.title_background);
        // The content view has to be set before these hooks run, because both look their views up
        // by id.
        initTitleBar();
        initView();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar = findViewById(R.id.ordinary_titlebar);
        // isImmersive is false, so the title bar sits below the coloured status bar.
        mTitleBar.setImmersive(isImmersive);
        mTitleBar.setTitle("设备未连接");
        mTitleBar.setTitleColor(Color.WHITE);
        mTitleBar.setBackgroundResource(R.drawable.titlebar_bg);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        Button button = findViewById(R.id.no_connect_wifi_setting_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The system Wi-Fi settings open on top, and this screen stays in the back stack
                // for when the user returns.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
    }
}
