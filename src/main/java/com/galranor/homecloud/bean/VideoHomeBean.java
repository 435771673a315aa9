/*
 * Pairs a VideoFolderDetailsBean with a selection flag, both exposed through plain accessors.
 */
package com.galranor.homecloud.bean;

public class VideoHomeBean {
    private VideoFolderDetailsBean videoFolderDetailsBean;
    /**
     * Defaults to false, and its accessors are named isSelector and setSelector.
     */
    private boolean isSelector;

    public com.galranor.homecloud.bean.VideoFolderDetailsBean getVideoFolderDetailsBean() {
        return videoFolderDetailsBean;
    }

    public void setVideoFolderDetailsBean(com.galranor.homecloud.bean.VideoFolderDetailsBean videoFolderDetailsBean) {
        this.videoFolderDetailsBean = videoFolderDetailsBean;
    }

    public boolean isSelector() {
        return isSelector;
    }

    public void setSelector(boolean selector) {
        isSelector = selector;
    }
}
