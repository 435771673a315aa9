package com.galranor.homecloud.activity.base;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments. Each subclass inflates and binds its view in onCreateView and then
 * calls the hooks it needs, so they run only once the bound views exist.
 */
public class BaseFragment extends Fragment {
    /**
     * 沉浸式标题栏: false, the status bar keeps its own colour above the title bar.
     */
    protected boolean isImmersive = false;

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
}
