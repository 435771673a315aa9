// Stand-in for LFilePicker's LFilePicker builder: start() opens the stand-in's FilePickerActivity,
// which answers the caller's request code with the chosen paths (string-ArrayList extra "paths").
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;

public class LFilePicker {
    static final String EXTRA_START_PATH = "startPath";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_BACKGROUND_COLOR = "backgroundColor";
    static final String EXTRA_MAX_NUM = "maxNum";
    static final String EXTRA_IS_GREATER = "isGreater";
    static final String EXTRA_FILE_SIZE = "fileSize";

    private Activity activity;
    private int requestCode;
    private String startPath;
    private String title;
    private String backgroundColor;
    private int maxNum = Integer.MAX_VALUE;
    private boolean isGreater = true;
    private long fileSize;

    public LFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public LFilePicker withStartPath(String startPath) {
        this.startPath = startPath;
        return this;
    }

    //true：只显示大于 fileSize 的文件；false：只显示不大于的
    public LFilePicker withIsGreater(boolean isGreater) {
        this.isGreater = isGreater;
        return this;
    }

    public LFilePicker withTitle(String title) {
        this.title = title;
        return this;
    }

    public LFilePicker withMaxNum(int maxNum) {
        this.maxNum = maxNum;
        return this;
    }

    //标题栏颜色，如 "#3ea2f2"
    public LFilePicker withBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    //过滤大小，单位字节；不设则不过滤
    public LFilePicker withFileSize(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, FilePickerActivity.class);
        intent.putExtra(EXTRA_START_PATH, startPath);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_BACKGROUND_COLOR, backgroundColor);
        intent.putExtra(EXTRA_MAX_NUM, maxNum);
        intent.putExtra(EXTRA_IS_GREATER, isGreater);
        intent.putExtra(EXTRA_FILE_SIZE, fileSize);
        activity.startActivityForResult(intent, requestCode);
    }
}
