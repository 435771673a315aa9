/*
 * Pairs one music folder entry with a selection flag that starts false; getters and setters only
 * store and return the two values.
 */
package com.galranor.homecloud.bean;

public class MusicHomeBean {
    private MusicFolderDetailsBean musicFolderDetailsBean;
    private boolean isSelector;

    public MusicFolderDetailsBean getMusicFolderDetailsBean() {
        return musicFolderDetailsBean;
    }

    public void setMusicFolderDetailsBean(MusicFolderDetailsBean musicFolderDetailsBean) {
        this.musicFolderDetailsBean = musicFolderDetailsBean;
    }

    public boolean isSelector() {
        return isSelector;
    }

    public void setSelector(boolean selector) {
        isSelector = selector;
    }
}
