package com.galranor.homecloud.bean;

/**
 * One row of the photo screens: type 1 is a date header (date), type 2 a photo (the listing entry,
 * its image path and the selection flag). sordid is the 1-based group number shared by a header and
 * its photos.
 */
public class PhotoHomeBean {
    private int type;
    private String date;
    private int sordid;
    private String imagePath;
    private PhotoFolderDetailsBean photoFolderDetailsBean;
    private boolean isSelector;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSordid(int sordid) {
        this.sordid = sordid;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public PhotoFolderDetailsBean getPhotoFolderDetailsBean() {
        return photoFolderDetailsBean;
    }

    public void setPhotoFolderDetailsBean(PhotoFolderDetailsBean photoFolderDetailsBean) {
        this.photoFolderDetailsBean = photoFolderDetailsBean;
    }

    public boolean isSelector() {
        return isSelector;
    }

    public void setSelector(boolean selector) {
        isSelector = selector;
    }
}
