/*
 * Holds the phone's identity and versions as a write-only record: callers fill it through the
 * setters and Gson serializes the private fields directly, so no getters are needed and renaming a
 * field changes the JSON that is sent.
 */
package com.galranor.homecloud.bean;

/**
 * 手机信息: the device record sent as Gson JSON to the vendor server (POST /remote/device/android);
 * the field names are the JSON keys.
 */
public class DeviceInfoBean {
    private String uuid;
    private String serverUuid;
    /**
     * Keep the spelling iemi, because the field name is the JSON key.
     */
    private String iemi;
    private String mac;
    private String serverVersion;
    private String phoneInfo;
    /**
     * Serialized as a nested object with a single version key rather than as a plain string.
     */
    private SoftwareVersionBean softwareVersion;
    /**
     * Has the same nested shape as softwareVersion, an object whose only key is version.
     */
    private PhoneVersionBean phoneVersion;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setServerUuid(String serverUuid) {
        this.serverUuid = serverUuid;
    }

    public void setIemi(String iemi) {
        this.iemi = iemi;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    public void setPhoneInfo(String phoneInfo) {
        this.phoneInfo = phoneInfo;
    }

    public void setSoftwareVersion(SoftwareVersionBean softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public void setPhoneVersion(PhoneVersionBean phoneVersion) {
        this.phoneVersion = phoneVersion;
    }

    /**
     * 客户端版本, e.g. "V1.2.3".
     */
    public static class SoftwareVersionBean {
        private String version;

        public void setVersion(String version) {
            this.version = version;
        }
    }

    /**
     * 手机系统版本.
     */
    public static class PhoneVersionBean {
        private String version;

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
