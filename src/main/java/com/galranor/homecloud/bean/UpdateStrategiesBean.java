/*
 * Carries one update strategy's settings as mutable fields whose getters and setters store and
 * return values unchanged, with no parsing or validation.
 */
package com.galranor.homecloud.bean;

import java.util.List;

public class UpdateStrategiesBean {

    /**
     * Boxed Boolean, so it is null until set, and unboxing a null from getAllVersion into a plain
     * boolean throws NullPointerException.
     */
    private Boolean allVersion;
    private String level;
    /**
     * limitDate, stratDate and timeSlot are held as raw strings, and no date or time format is
     * parsed or checked here.
     */
    private String limitDate;
    /**
     * Primitive long, so it reads 0 before setRecordId is called, while the other fields read
     * null.
     */
    private long recordId;
    private String stratDate;
    private String strategyName;
    private String targetVersion;
    private String timeSlot;
    private String verification;
    /**
     * Stored and returned by reference, not copied, so later changes to the caller's list are
     * visible through getSourceVersion.
     */
    private List<String> sourceVersion;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTargetVersion() {
        return targetVersion;
    }

    public void setTargetVersion(String targetVersion) {
        this.targetVersion = targetVersion;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    public Boolean getAllVersion() {
        return allVersion;
    }

    public void setAllVersion(Boolean allVersion) {
        this.allVersion = allVersion;
    }

    public String getLimitDate() {
        return limitDate;
    }

    public void setLimitDate(String limitDate) {
        this.limitDate = limitDate;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public String getStratDate() {
        return stratDate;
    }

    public void setStratDate(String stratDate) {
        this.stratDate = stratDate;
    }

    public String getTimeSlot() {
        return timeSlot;
    }

    public void setTimeSlot(String timeSlot) {
        this.timeSlot = timeSlot;
    }

    public String getVerification() {
        return verification;
    }

    public void setVerification(String verification) {
        this.verification = verification;
    }

    public List<String> getSourceVersion() {
        return sourceVersion;
    }

    public void setSourceVersion(List<String> sourceVersion) {
        this.sourceVersion = sourceVersion;
    }
}
