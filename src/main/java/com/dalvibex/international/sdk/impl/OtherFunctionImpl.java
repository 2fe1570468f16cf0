/*
 * Keeps a process-wide guest flag and drives guest account binding: guestBinding stores the
 * caller's callback and opens the binding page through LoginImpl, and the page later reports back
 * through guestBindingSuccess, which clears the flag and notifies that callback. Only code in this
 * package can set the flag.
 */
package com.dalvibex.international.sdk.impl;

import android.app.Activity;

import com.dalvibex.international.sdk.callback.GuestBindingCallback;

/**
 * 游客账号与其绑定
 */
public class OtherFunctionImpl {
    /**
     * Created lazily on first getInstance; the second null check inside the lock keeps two threads
     * from creating two instances.
     */
    private static OtherFunctionImpl instance;
    private boolean visitor = false;
    private GuestBindingCallback guestBindingCallback;

    private OtherFunctionImpl() {}

    public static OtherFunctionImpl getInstance() {
        if (instance == null) {
            synchronized (OtherFunctionImpl.class) {
                if (instance == null) {
                    instance = new OtherFunctionImpl();
                }
            }
        }
        return instance;
    }

    public boolean isVisitor() {
        return visitor;
    }

    void setVisitor(boolean visitor) {
        this.visitor = visitor;
    }

    /**
     * 打开绑定页面，页面的 accountBinding 回到 guestBindingSuccess
     */
    public void guestBinding(Activity context, GuestBindingCallback guestBindingCallback) {
        this.guestBindingCallback = guestBindingCallback;
        LoginImpl.getInstance().bindAccount(context, null);
    }

    public void guestBindingSuccess() {
        visitor = false;
        if (guestBindingCallback != null) {
            guestBindingCallback.onSuccess();
        }
    }
}
