package com.galranor.homecloud.bean;

/**
 * Reply to the avatar upload (POST /galranor/photo/): result contains "success" on success, url is
 * the new avatar's path relative to the server.
 */
public class UploadAvatarBean {
    private String result;
    private String url;

    public String getResult() {
        return result;
    }

    public String getUrl() {
        return url;
    }
}
