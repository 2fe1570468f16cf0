/*
 * Shows a confirmation dialog for leaving the game. Only the positive button calls the
 * ExitCallback; the negative button has no listener and just closes the dialog. One shared
 * instance is created lazily.
 */
package com.dalvibex.international.sdk.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dalvibex.international.sdk.callback.ExitCallback;
import com.dalvibex.international.sdk.utils.ResourceUtil;

/**
 * 退出确认
 */
public class ExitImpl {
    private static ExitImpl instance;

    private ExitImpl() {}

    public static ExitImpl getInstance() {
        if (instance == null) {
            synchronized (ExitImpl.class) {
                if (instance == null) {
                    instance = new ExitImpl();
                }
            }
        }
        return instance;
    }

    public void exit(Activity context, final ExitCallback exitCallback) {
        // show() is called right away, so this must run on the UI thread with a live activity.
        // Each call builds and shows a new dialog.
        new AlertDialog.Builder(context)
                .setMessage(ResourceUtil.getResStr("wan_tips_exit"))
                .setPositiveButton(ResourceUtil.getResStr("wan_tips_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitCallback.onSuccess();
                    }
                })
                .setNegativeButton(ResourceUtil.getResStr("wan_tips_cancel"), null)
                .show();
    }
}
