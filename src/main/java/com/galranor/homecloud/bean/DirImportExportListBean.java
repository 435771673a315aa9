/*
 * Wraps one list of history entries; each entry records an operation by name, the person, a mount
 * position, a share-or-person string, a time string and an int schedule. Nothing is parsed or
 * checked; getters return stored values, null included.
 */
package com.galranor.homecloud.bean;

import java.io.Serializable;
import java.util.List;

public class DirImportExportListBean implements Serializable {

    /**
     * Null until set, so callers iterating it must handle that case.
     */
    private List<DatalibHistoryBean> datalib_history;

    public List<DatalibHistoryBean> getDatalib_history() {
        return datalib_history;
    }

    public void setDatalib_history(List<DatalibHistoryBean> datalib_history) {
        this.datalib_history = datalib_history;
    }

    /**
     * Static nested, so entries can be created without an outer instance.
     */
    public static class DatalibHistoryBean {
        private String operating_mount_posion;
        private String operating_name;
        private String operating_person;
        /**
         * The only int field, 0 until set; the rest start as null.
         */
        private int operating_schedule;
        private String operating_share_or_person;
        /**
         * Stored as text; no date parsing or time zone handling happens here.
         */
        private String operating_time;

        public String getOperating_mount_posion() {
            return operating_mount_posion;
        }

        public void setOperating_mount_posion(String operating_mount_posion) {
            this.operating_mount_posion = operating_mount_posion;
        }

        public String getOperating_name() {
            return operating_name;
        }

        public void setOperating_name(String operating_name) {
            this.operating_name = operating_name;
        }

        public String getOperating_person() {
            return operating_person;
        }

        public void setOperating_person(String operating_person) {
            this.operating_person = operating_person;
        }

        public int getOperating_schedule() {
            return operating_schedule;
        }

        public void setOperating_schedule(int operating_schedule) {
            this.operating_schedule = operating_schedule;
        }

        public String getOperating_share_or_person() {
            return operating_share_or_person;
        }

        public void setOperating_share_or_person(String operating_share_or_person) {
            this.operating_share_or_person = operating_share_or_person;
        }

        public String getOperating_time() {
            return operating_time;
        }

        public void setOperating_time(String operating_time) {
            this.operating_time = operating_time;
        }
    }
}
