/*
 * Tells whether optional store and attribution libraries are packaged with the app by trying to
 * load one known class of each; any load failure counts as absent.
 */
package com.dalvibex.international.sdk.othersdk;

/**
 * 三方 SDK 是否随包提供
 */
public class SdkManager {

    private static boolean hasClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isAppsFlyUsable() {
        return hasClass("com.appsflyer.AppsFlyerLib");
    }

    public static boolean isOneStoreUsable() {
        return hasClass("com.onestore.iap.api.PurchaseClient");
    }
}
