package com.galranor.homecloud.bean;

/**
 * 图片文件夹详情。 The photo lists cached from CustomizeFolderDetailsBean JSON are read back as this class, so the field names are the same. One entry of the box's folder listing (GET /api2/repos/<id>/dir/?p=...), parsed with Gson:
 * size in bytes, mtime in seconds.
 */
public class PhotoFolderDetailsBean {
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
