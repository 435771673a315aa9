/*
 * Holds the result list of deleted objects, one entry each with its name, base directory, object
 * and commit ids, size, deletion time and a directory flag. Entries offer a toString covering
 * every field.
 */
package com.galranor.homecloud.bean;

import java.io.Serializable;
import java.util.List;

public class RecycleBinBean implements Serializable {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        private String commit_id;
        private String obj_id;
        /**
         * file_size and delete_time are long, so values beyond the int range fit.
         */
        private long file_size;
        private String basedir;
        private long delete_time;
        private String obj_name;
        /**
         * Boolean property read through isIs_dir, since the field name is used as is.
         */
        private boolean is_dir;

        public String getCommit_id() {
            return commit_id;
        }

        public void setCommit_id(String commit_id) {
            this.commit_id = commit_id;
        }

        public String getObj_id() {
            return obj_id;
        }

        public void setObj_id(String obj_id) {
            this.obj_id = obj_id;
        }

        public long getFile_size() {
            return file_size;
        }

        public void setFile_size(long file_size) {
            this.file_size = file_size;
        }

        public String getBasedir() {
            return basedir;
        }

        public void setBasedir(String basedir) {
            this.basedir = basedir;
        }

        public long getDelete_time() {
            return delete_time;
        }

        public void setDelete_time(long delete_time) {
            this.delete_time = delete_time;
        }

        public String getObj_name() {
            return obj_name;
        }

        public void setObj_name(String obj_name) {
            this.obj_name = obj_name;
        }

        public boolean isIs_dir() {
            return is_dir;
        }

        public void setIs_dir(boolean is_dir) {
            this.is_dir = is_dir;
        }

        @Override
        public String toString() {
            // Strings are quoted, numbers and the flag are not: an empty entry prints
            // ResultBean{commit_id='null', obj_id='null', file_size=0, basedir='null',
            // delete_time=0, obj_name='null', is_dir=false}.
            return "ResultBean{" +
                    "commit_id='" + commit_id + '\'' +
                    ", obj_id='" + obj_id + '\'' +
                    ", file_size=" + file_size +
                    ", basedir='" + basedir + '\'' +
                    ", delete_time=" + delete_time +
                    ", obj_name='" + obj_name + '\'' +
                    ", is_dir=" + is_dir +
                    '}';
        }
    }
}
