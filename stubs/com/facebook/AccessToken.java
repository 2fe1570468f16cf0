/*
 * Stand-in for the Facebook SDK's access token (Facebook can't be had here): nobody can sign in to
 * Facebook on this machine, so there is no current token unless one is set.
 */
package com.facebook;

public class AccessToken {
    private static AccessToken current;
    private final String token;
    private final long expires;

    public AccessToken(String token, long expires) {
        this.token = token;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }
}
