/*
 * Plain holder for an app id, app key and device id, each with its own setter and getter and no
 * checks, so every field reads null until it is set.
 */
package com.jaldedex.jlsdk;

public class JLAppInfo {
    private String appId;
    private String appKey;
    private String DeviceId;
    public void setAppId(String appId) {
        this.appId = appId;
    }
    public String getAppId() {
        return appId;
    }
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
    public String getAppKey() {
        return appKey;
    }

    public void setDeviceId(String DeviceId) {
        this.DeviceId = DeviceId;
    }
    public String getDeviceId() {
        return DeviceId;
    }

}
