/*
 * Carries a list of disk usage entries whose number, used, used percent, rest and size are all
 * kept as strings, plus a toString that prints every field.
 */
package com.galranor.homecloud.bean;

import java.io.Serializable;
import java.util.List;

public class DirDetailsBean implements Serializable {
    private List<DiskInfoBean> DiskInfo;

    public List<DiskInfoBean> getDiskInfo() {
        return DiskInfo;
    }

    public void setDiskInfo(List<DiskInfoBean> DiskInfo) {
        this.DiskInfo = DiskInfo;
    }

    /**
     * Not the same type as CheckDiskInfoBean.DiskInfoBean; code using both needs the outer class
     * name to tell them apart.
     */
    public static class DiskInfoBean {
        private String DiskNumber;
        /**
         * All values are Strings, so any arithmetic, such as comparing UsedPercent, needs parsing
         * first.
         */
        private String Used;
        private String UsedPercent;
        private String Rest;
        private String Size;

        public String getDiskNumber() {
            return DiskNumber;
        }

        public void setDiskNumber(String diskNumber) {
            DiskNumber = diskNumber;
        }

        public String getUsed() {
            return Used;
        }

        public void setUsed(String Used) {
            this.Used = Used;
        }

        public String getUsedPercent() {
            return UsedPercent;
        }

        public void setUsedPercent(String UsedPercent) {
            this.UsedPercent = UsedPercent;
        }

        public String getRest() {
            return Rest;
        }

        public void setRest(String Rest) {
            this.Rest = Rest;
        }

        public String getSize() {
            return Size;
        }

        public void setSize(String Size) {
            this.Size = Size;
        }

        @Override
        public String toString() {
            // Quotes each value and prints null as 'null': with only DiskNumber "1" set the result
            // starts DiskInfoBean{DiskNumber='1', Used='null'.
            return "DiskInfoBean{" +
                    "DiskNumber='" + DiskNumber + '\'' +
                    ", Used='" + Used + '\'' +
                    ", UsedPercent='" + UsedPercent + '\'' +
                    ", Rest='" + Rest + '\'' +
                    ", Size='" + Size + '\'' +
                    '}';
        }
    }
}
