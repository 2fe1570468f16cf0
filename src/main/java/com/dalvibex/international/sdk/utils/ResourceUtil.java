/*
 * Looks up resource ids by name and type in the app's own package through getIdentifier, which
 * returns 0 when nothing matches, so callers get 0 too.
 */
package com.dalvibex.international.sdk.utils;

/**
 * 按名称在应用包内查找资源 id
 */
public class ResourceUtil {

    private static int getId(String name, String type) {
        return AppUtils.getContext().getResources().getIdentifier(name, type, AppUtils.getContext().getPackageName());
    }

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getResId(String name) {
        return getId(name, "id");
    }

    public static int getResStr(String name) {
        return getId(name, "string");
    }
}
