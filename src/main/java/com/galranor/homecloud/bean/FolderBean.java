package com.galranor.homecloud.bean;

/**
 * 资料库根目录下的文件夹: one entry of the root listing (GET /api2/repos/<id>/dir/?p=/), parsed
 * with Gson.
 */
public class FolderBean {
    private String name;

    public String getName() {
        return name;
    }
}
