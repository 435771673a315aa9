package com.galranor.homecloud.bean;

/**
 * 自定义分组文件夹详情。 One entry of the box's folder listing (GET /api2/repos/<id>/dir/?p=...),
 * parsed with Gson: type "dir" or "file", size in bytes, mtime in seconds. The cached photo lists
 * made of these are read back as PhotoFolderDetailsBean, which has the same field names.
 */
public class CustomizeFolderDetailsBean {
    private String type;
    private String name;
    private long size;
    private long mtime;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public long getMtime() {
        return mtime;
    }
}
