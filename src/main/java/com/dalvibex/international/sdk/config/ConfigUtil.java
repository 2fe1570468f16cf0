/*
 * Loads four JSON configuration files from the app's assets into a lazily created singleton and
 * answers key lookups against them. The private constructor reads each asset through
 * getConfigContent, which accepts either plain JSON text or a Base64-encoded form of it. It then
 * parses each file into its own JSONObject. A missing or malformed file only logs and leaves that
 * object null. Every getter shown reads the object parsed from WanConfig, except the getSdk*
 * methods, which read the one from SDKConfig. Each getter turns a missing key into a default value
 * instead of an exception.
 */
package com.dalvibex.international.sdk.config;

import android.util.Base64;

import com.dalvibex.international.sdk.utils.AppUtils;
import com.dalvibex.international.sdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUtil {

    private static volatile ConfigUtil wanConfig;
    private JSONObject json = null;
    private JSONObject sdkJson = null;
    private JSONObject adjustJson = null;
    private JSONObject afJson = null;

    /**
     * Builds the instance on the first call, so that caller pays for reading and parsing all four
     * assets; AppUtils.getContext() must already return a usable context by then.
     */
    public static ConfigUtil instance() {
        if (wanConfig == null) {
            synchronized (ConfigUtil.class) {
                if (wanConfig == null) {
                    wanConfig = new ConfigUtil();
                }
            }
        }
        return wanConfig;
    }

    /**
     * Each file is parsed in its own try block so one bad file does not stop the others; when
     * getConfigContent returns null, the JSONObject constructor throws, that is caught the same
     * way, and the field stays null.
     */
    private ConfigUtil() {
        String wanJson = getConfigContent("WanConfig");
        String sdkjson = getConfigContent("SDKConfig");
        String adjustJson = getConfigContent("WanAdJustConfig");
        String afJson = getConfigContent("WanAppsFlyConfig");

        try {
            json = new JSONObject(wanJson);
        } catch (Exception e) {
            LogUtil.e("WanConfig file content error！");
        }

        try {
            this.sdkJson = new JSONObject(sdkjson);
        } catch (Exception e) {
            LogUtil.e("SDKConfig file content error！");
        }

        try {
            this.adjustJson = new JSONObject(adjustJson);
        } catch (Exception e) {
            LogUtil.e("WanAdJustConfig file content error！");
        }

        try {
            this.afJson = new JSONObject(afJson);
        } catch (Exception e) {
            LogUtil.e("WanAppsFlyConfig file content error！");
        }
    }

    /**
     * Returns the asset text, the decoded text if the Base64 check passes, or null if the asset
     * cannot be opened or read.
     */
    public String getConfigContent(String configName) {
        String content = null;
        try {
            InputStream is = AppUtils.getContext().getAssets().open(configName);
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int len;
            // Reads up to 1024 bytes per pass until read returns -1; the whole text is then
            // turned into a String at once with the platform default charset.
            while ((len = is.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            is.close();
            content = bytes.toString();

            // The asset may be stored Base64-encoded; use the decoded text only if it looks like JSON
            String strBase64 = null;
            try {
                byte[] bytesBase64 = Base64.decode(content.getBytes(), Base64.DEFAULT);
                strBase64 = new String(bytesBase64, "UTF8");
            } catch (Exception e) {
            }

            // Plain JSON either fails to decode or decodes to bytes not framed by '{' and '}', so
            // the raw text is kept; only a decoded result framed by braces replaces it.
            if (strBase64 != null && strBase64.startsWith("{") && strBase64.endsWith("}")) {
                content = strBase64;
            }
        } catch (Exception e) {
            LogUtil.e(configName + " file dismiss or not exit！");
        }
        return content;
    }

    /**
     * Looks the key up in the object parsed from WanConfig; a missing key prints the stack trace
     * and returns null.
     */
    public String getAfString(String key) {
        String str = null;
        try {
            str = json.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Also reads the WanConfig object, so the four getAdjust* wrappers below return null when
     * their key is absent there.
     */
    public String getAdjustString(String key) {
        String str = null;
        try {
            str = json.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Returns false both when the key is absent and when its value cannot be read as a boolean;
     * JSONObject.getBoolean also accepts the strings "true" and "false".
     */
    public boolean getAdjustBoolean(String key) {
        boolean ret = false;
        try {
            ret = json.getBoolean(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String getAdjustAppToken() {
        return getAdjustString("adJustAppToken");
    }

    public String getAdjustPayKey() {
        return getAdjustString("adJustPayKey");
    }

    public String getAdjustRegisterKey() {
        return getAdjustString("adJustRegisterKey");
    }

    public String getAdjustSdkSignKey() {
        return getAdjustString("adJustSdkSignKey");
    }

    /**
     * Unlike the two getters above, a missing key yields an empty string rather than null, so
     * getGameId, getChannelId and getChannelKey do not return null for an absent key.
     */
    public String getConfigString(String key) {
        String str = "";
        try {
            str = json.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public String getGameId() {
        return getConfigString("gameId");
    }

    public String getChannelId() {
        return getConfigString("channelId");
    }

    public String getChannelKey() {
        return getConfigString("channelKey");
    }




    /**
     * Reads from the SDKConfig object and returns an empty string when the key is missing.
     */
    public String getSdkString(String key) {
        try {
            return sdkJson.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getSdkVerSion() {
        return getSdkString("sdkVersion");
    }

    public String getSdkBaseUrl() {
        return getSdkString("sdkUrl");
    }

    public String getSdkTag() {
        return getSdkString("sdkTag");
    }
}
