/*
 * Pairs one entry of the other-files folder with a selection flag that starts false, kept in the
 * same way as the other home beans.
 */
package com.galranor.homecloud.bean;

public class OtherHomeBean {
    private OtherFolderDetailsBean otherFolderDetailsBean;
    private boolean isSelector;

    public OtherFolderDetailsBean getOtherFolderDetailsBean() {
        return otherFolderDetailsBean;
    }

    public void setOtherFolderDetailsBean(OtherFolderDetailsBean otherFolderDetailsBean) {
        this.otherFolderDetailsBean = otherFolderDetailsBean;
    }

    public boolean isSelector() {
        return isSelector;
    }

    public void setSelector(boolean selector) {
        isSelector = selector;
    }
}
