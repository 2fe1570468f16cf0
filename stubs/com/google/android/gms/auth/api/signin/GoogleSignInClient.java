/* Stand-in for the Google sign-in client (Google sign-in can't be had here). */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

/**
 * signOut and revokeAccess succeed at once and clear nothing, unlike Google's client.
 */
public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putExtra("serverClientId", options.serverClientId);
    }

    public Task<Void> signOut() {
        return Task.forResult(null);
    }

    public Task<Void> revokeAccess() {
        return Task.forResult(null);
    }
}
