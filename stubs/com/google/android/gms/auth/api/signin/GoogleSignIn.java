/*
 * Stand-in for Google sign-in (Google accounts can't be had here). The sign-in activity's result
 * carries the account as extras "id" and "idToken"; on this machine no account signs in, so the
 * result holds none and the task fails with ApiException 12501 (sign-in cancelled).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return Task.forException(new ApiException(12501));
        }
        return Task.forResult(new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("idToken")));
    }
}
