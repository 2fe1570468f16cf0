/*
 * Reads device identifiers, returning an empty string instead of null for either.
 */
package com.dalvibex.international.sdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备标识
 */
public class DeviceUtils {

    /**
     * 未授权或系统不再提供时返回空串
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMei() {
        try {
            // From Android 6.0 the phone state permission is checked at run time before touching
            // TelephonyManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && AppUtils.getContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) AppUtils.getContext().getSystemService(android.content.Context.TELEPHONY_SERVICE);
            // Android 8.0 and later use getImei; older versions use getDeviceId.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        String id = Settings.Secure.getString(AppUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
