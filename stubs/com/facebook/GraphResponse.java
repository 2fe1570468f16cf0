/* Stand-in for the Facebook SDK's Graph response (Facebook can't be had here). */
package com.facebook;

public class GraphResponse {
    private final String error;

    GraphResponse(String error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "{GraphResponse error: " + error + "}";
    }
}
