/*
 * Tracks one file being downloaded: its FileBean, an int state and a long range. No state values
 * are defined here; both numbers start at 0.
 */
package com.galranor.homecloud.bean;

public class DownloadingBean {
    private FileBean fileBean;
    private int downloadState;
    private long range;

    public FileBean getFileBean() {
        return fileBean;
    }

    public void setFileBean(FileBean fileBean) {
        this.fileBean = fileBean;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public long getRange() {
        return range;
    }

    public void setRange(long range) {
        this.range = range;
    }
}
