package com.galranor.homecloud.bean;

/**
 * 文档文件夹详情。 One entry of the box's folder listing (GET /api2/repos/<id>/dir/?p=...), parsed with Gson:
 * size in bytes, mtime in seconds.
 */
public class DocumentsFolderDetailsBean {
    private String name;
    private long size;
    private long mtime;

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
