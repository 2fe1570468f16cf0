/*
 * Small JSON helpers: reading one string field without throwing, turning a map into JSON text, and
 * copying a Bundle's entries into a new HashMap.
 */
package com.dalvibex.international.sdk.utils;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * 取 json 中 key 对应的值，json 无法解析或没有该 key 时返回空串
     */
    public static String getStringValue(String json, String key) {
        try {
            // optString already yields an empty string for a missing key, so both failure cases
            // return the same value; null or unparseable input lands in the catch.
            return new JSONObject(json).optString(key);
        } catch (Exception e) {
            return "";
        }
    }

    public static String mapToJsonString(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }

    /**
     * bundle 为 null 时返回空 map
     */
    public static Map<String, Object> bundleToMap(Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, bundle.get(key));
            }
        }
        return map;
    }
}
