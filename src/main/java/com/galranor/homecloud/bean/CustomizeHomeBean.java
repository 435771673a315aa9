package com.galranor.homecloud.bean;

/**
 * One row of a custom group folder: the listing entry, its server type, its display type
 * ("文件夹", "图片", "文档", ...), the thumbnail URL of an image and the selection flag.
 */
public class CustomizeHomeBean {
    private CustomizeFolderDetailsBean customizeFolderDetailsBean;
    private String type;
    private String fileType;
    private String imagePath;
    private boolean isSelector;

    public CustomizeFolderDetailsBean getCustomizeFolderDetailsBean() {
        return customizeFolderDetailsBean;
    }

    public void setCustomizeFolderDetailsBean(CustomizeFolderDetailsBean customizeFolderDetailsBean) {
        this.customizeFolderDetailsBean = customizeFolderDetailsBean;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isSelector() {
        return isSelector;
    }

    public void setSelector(boolean selector) {
        isSelector = selector;
    }
}
