/*
 * Holds two lists from one disk check result: data libraries, each with a name and an already
 * formatted size string, and disks with mount position, device name, partition counts and
 * capacities. There is no logic; getters return what setters stored, null lists included.
 */
package com.galranor.homecloud.bean;

import java.io.Serializable;
import java.util.List;

public class CheckDiskInfoBean implements Serializable {
    private List<DataLibInfoBean> DataLibInfo;
    private List<DiskInfoBean> DiskInfo;

    public List<DataLibInfoBean> getDataLibInfo() {
        return DataLibInfo;
    }

    public void setDataLibInfo(List<DataLibInfoBean> DataLibInfo) {
        this.DataLibInfo = DataLibInfo;
    }

    public List<DiskInfoBean> getDiskInfo() {
        return DiskInfo;
    }

    public void setDiskInfo(List<DiskInfoBean> DiskInfo) {
        this.DiskInfo = DiskInfo;
    }

    /**
     * Entry of the first list; size_formatted is display text, so nothing here turns it into a
     * number.
     */
    public static class DataLibInfoBean {
        private String size_formatted;
        private String data_name;

        public String getSize_formatted() {
            return size_formatted;
        }

        public void setSize_formatted(String size_formatted) {
            this.size_formatted = size_formatted;
        }

        public String getData_name() {
            return data_name;
        }

        public void setData_name(String data_name) {
            this.data_name = data_name;
        }
    }

    /**
     * Not the same type as DirDetailsBean.DiskInfoBean despite the same simple name; this one
     * keeps counts as int and capacities as double.
     */
    public static class DiskInfoBean {
        private String mount_posion;
        private int part_num_access;
        /**
         * Capacities are double and keep fractions; no field here is checked or converted.
         */
        private double part_capacity;
        private String dev_name;
        private double seize_part_capacity;
        /**
         * Plain int; nothing in this class relates it to part_num_access.
         */
        private int part_num;

        public String getMount_posion() {
            return mount_posion;
        }

        public void setMount_posion(String mount_posion) {
            this.mount_posion = mount_posion;
        }

        public int getPart_num_access() {
            return part_num_access;
        }

        public void setPart_num_access(int part_num_access) {
            this.part_num_access = part_num_access;
        }

        public double getPart_capacity() {
            return part_capacity;
        }

        public void setPart_capacity(double part_capacity) {
            this.part_capacity = part_capacity;
        }

        public String getDev_name() {
            return dev_name;
        }

        public void setDev_name(String dev_name) {
            this.dev_name = dev_name;
        }

        public double getSeize_part_capacity() {
            return seize_part_capacity;
        }

        public void setSeize_part_capacity(double seize_part_capacity) {
            this.seize_part_capacity = seize_part_capacity;
        }

        public int getPart_num() {
            return part_num;
        }

        public void setPart_num(int part_num) {
            this.part_num = part_num;
        }
    }
}
