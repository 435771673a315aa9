/*
 * Holds a list of nested entries, each pairing two strings, mount_posion and restory_point_name,
 * behind plain getters and setters that do no checking.
 */
package com.galranor.homecloud.bean;

import java.io.Serializable;
import java.util.List;

public class RestorePointDirBean implements Serializable {

    /**
     * Stays null until setRestorePoint is called, and the getter returns the same list reference
     * that was set, so edits to that list show up here.
     */
    private List<RestorePointBean> RestorePoint;

    public List<RestorePointBean> getRestorePoint() {
        return RestorePoint;
    }

    public void setRestorePoint(List<RestorePointBean> RestorePoint) {
        this.RestorePoint = RestorePoint;
    }

    /**
     * Static nested class, so instances need no outer RestorePointDirBean.
     */
    public static class RestorePointBean {

        private String mount_posion;
        private String restory_point_name;

        public String getMount_posion() {
            return mount_posion;
        }

        public void setMount_posion(String mount_posion) {
            this.mount_posion = mount_posion;
        }

        public String getRestory_point_name() {
            return restory_point_name;
        }

        public void setRestory_point_name(String restory_point_name) {
            this.restory_point_name = restory_point_name;
        }
    }
}
