/*
 * Shows a short toast with the AppUtils context; posting to a handler on the main looper means the
 * toast appears when the main queue reaches it, not during the call.
 */
package com.dalvibex.international.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    /**
     * 可在任意线程调用，在主线程显示
     */
    public static void showShort(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
