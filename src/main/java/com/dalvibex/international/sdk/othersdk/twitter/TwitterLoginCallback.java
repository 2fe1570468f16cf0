/*
 * Receives a Twitter login result: the callback address's query parameters, or error text.
 */
package com.dalvibex.international.sdk.othersdk.twitter;

import java.util.Map;

public interface TwitterLoginCallback {
    void onSuccess(Map<String, Object> map);

    void onError(String info);
}
