package com.galranor.homecloud.bean;

import java.io.Serializable;

/**
 * 传输文件：一个上传或下载任务的文件。Serializable, because MainActivity hands the upload list to
 * UploadingFragment in a Bundle; the queues and the finished lists are kept as Gson JSON, so the
 * field names are the JSON keys. fileSize is the size text, "0" while unknown; path is the local
 * path of an upload or the link of a download.
 */
public class FileBean implements Serializable {
    private String name;
    private String path;
    private String fileType;
    private String fileSize;
    private String currentFileSize;
    private String dirName;
    private String repoId;
    private String suffixName;
    private String time;
    private String latitude;
    private String longitude;
    private String uploadDate;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getCurrentFileSize() {
        return currentFileSize;
    }

    public void setCurrentFileSize(String currentFileSize) {
        this.currentFileSize = currentFileSize;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public String getRepoId() {
        return repoId;
    }

    public void setRepoId(String repoId) {
        this.repoId = repoId;
    }

    public void setSuffixName(String suffixName) {
        this.suffixName = suffixName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
