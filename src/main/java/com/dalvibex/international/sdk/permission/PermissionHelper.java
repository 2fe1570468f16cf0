/*
 * Checks runtime permissions and requests only the missing ones in one system request.
 */
package com.dalvibex.international.sdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：只申请尚未授予的权限
 */
public class PermissionHelper {

    public static boolean hasPermission(Activity activity, String permission) {
        // Below Android 6.0 permissions are granted at install, so this is always true there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, int requestCode, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        // When all are already granted no request is made, so no permission result callback
        // arrives for this requestCode.
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }
}
