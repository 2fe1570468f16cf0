/*
 * Stand-in for androidx.core's ActivityCompat (androidx.core is not served by the registries here):
 * only the member the SDK calls, answered by the platform Activity.
 */
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
