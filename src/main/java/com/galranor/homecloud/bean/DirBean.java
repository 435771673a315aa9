/*
 * Serializable record of one operation: its name, the person, source and target, a result string
 * and an int schedule value. Each getter returns the field as last set; nothing validates or
 * derives values.
 */
package com.galranor.homecloud.bean;

import java.io.Serializable;

public class DirBean implements Serializable {
    /**
     * The only numeric field; it is 0 until set, while the String fields start as null.
     */
    private int operating_schedule;
    private String operating_name;
    private String operating_person;
    /**
     * Kept as free text; no status values are interpreted here.
     */
    private String result;
    private String operating_target;
    private String operating_source;

    public int getOperating_schedule() {
        return operating_schedule;
    }

    public void setOperating_schedule(int operating_schedule) {
        this.operating_schedule = operating_schedule;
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

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getOperating_target() {
        return operating_target;
    }

    public void setOperating_target(String operating_target) {
        this.operating_target = operating_target;
    }

    public String getOperating_source() {
        return operating_source;
    }

    public void setOperating_source(String operating_source) {
        this.operating_source = operating_source;
    }
}
