/*
 * LitePal-backed table row of three string values: rest, used and all.
 */
package com.galranor.homecloud.bean;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class DirStateDb extends LitePalSupport {
    /**
     * Applies to restDir below despite the blank line: that column is unique and defaults to
     * "unknow".
     */
    @Column(unique = true,defaultValue = "unknow")

    String restDir;
    String useDir;
    String allDir;

    public String getRestDir() {
        return restDir;
    }

    public void setRestDir(String restDir) {
        this.restDir = restDir;
    }

    public String getUseDir() {
        return useDir;
    }

    public void setUseDir(String useDir) {
        this.useDir = useDir;
    }

    public String getAllDir() {
        return allDir;
    }

    public void setAllDir(String allDir) {
        this.allDir = allDir;
    }
}
