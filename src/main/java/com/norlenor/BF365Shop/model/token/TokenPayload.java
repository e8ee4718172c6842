/*
 * Describes a device token for registration: a fixed platform value of 1, app name and version,
 * and the model, OS release and manufacturer read from android.os.Build when the object is
 * created. toString serialises every field to JSON with Gson.
 */
package com.norlenor.BF365Shop.model.token;

import android.os.Build;

import com.google.gson.Gson;

public class TokenPayload {
    private int platform = 1;
    private String appName = "Owner";
    private String appVersion = "5.2.0";
    private String deviceModel = Build.MODEL;
    private String deviceOS = Build.VERSION.RELEASE;
    private String deviceBrand = Build.MANUFACTURER;

    private String token;

    public TokenPayload(String token) {
        this.token = token;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public int getPlatform() {
        return platform;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
