/*
 * Pairs one documents folder entry with a selection flag, the same shape the video adapter reads
 * through isSelector; the flag starts false.
 */
package com.galranor.homecloud.bean;

public class DocumentsHomeBean {
    private DocumentsFolderDetailsBean documentsFolderDetailsBean;
    private boolean isSelector;

    public DocumentsFolderDetailsBean getDocumentsFolderDetailsBean() {
        return documentsFolderDetailsBean;
    }

    public void setDocumentsFolderDetailsBean(DocumentsFolderDetailsBean documentsFolderDetailsBean) {
        this.documentsFolderDetailsBean = documentsFolderDetailsBean;
    }

    public boolean isSelector() {
        return isSelector;
    }

    public void setSelector(boolean selector) {
        isSelector = selector;
    }
}
