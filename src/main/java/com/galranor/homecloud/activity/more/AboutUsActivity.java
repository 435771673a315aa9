/*
 * Shows the installed version, and optionally a newer one. The newer version is shown only when
 * the caller passes "update" = "yes" and a "targetVersion" string is cached in ACache.
 */
package com.galranor.homecloud.activity.more;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galranor.homecloud.R;
import com.galranor.homecloud.activity.base.BaseActivity;
import com.galranor.homecloud.data.ACache;
import com.galranor.homecloud.utils.StatusBarUtils;
import com.galranor.homecloud.utils.SystemUtils;
import com.galranor.homecloud.view.TitleBar;

/**
 * 关于我们：显示当前版本；extra "update"为"yes"时同时显示MainActivity查到的新版本（ACache "targetVersion"）
 */
public class AboutUsActivity extends BaseActivity {

    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.title_background);
        initTitleBar();
        initView();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar = findViewById(R.id.ordinary_titlebar);
        mTitleBar.setImmersive(isImmersive);
        mTitleBar.setTitle("关于我们");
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
        TextView mTextVersion = findViewById(R.id.about_us_version_tv);
        TextView mTextNewVersion = findViewById(R.id.about_us_new_version_tv);
        // The version name gets a "V" prefix, e.g. "1.2" is shown as "当前版本：V1.2".
        mTextVersion.setText("当前版本：V" + SystemUtils.getLocalVersionName(this));
        String targetVersion = ACache.get(this).getAsString("targetVersion");
        // Both conditions are required. A missing extra compares as not "yes", and "yes" without a
        // cached version hides the line too, so the layout's default visibility never shows.
        if ("yes".equals(getIntent().getStringExtra("update")) && targetVersion != null) {
            mTextNewVersion.setText("发现新版本：" + targetVersion);
            mTextNewVersion.setVisibility(View.VISIBLE);
        } else {
            mTextNewVersion.setVisibility(View.GONE);
        }
    }
}
