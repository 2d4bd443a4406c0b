/*
 * Builds the JSON request-args string for an ad scene. The width-only and width-height overloads
 * write w and h; the adType overload also writes adType with h fixed at 0. A JSONException yields
 * null, so callers must allow for it.
 */
package com.weltevio.iclear.ng;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request args of an ad scene: the wanted size in dp and, when set, the ad source to prefer.
 * Read back by AdSceneRequest and the loaders from {"w":W,"h":H,"adType":T}.
 */
public class NGReqArgs {
    public int w;
    public int h;
    /**
     * Empty by default, so getAdType returns "" until setAdType is called.
     */
    public String adType = "";

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public static String toJsonReqArgs(int width) {
        // Height 0 here.
        return toJsonReqArgs(width, 0);
    }

    public static String toJsonReqArgs(String adType, int width) {
        try {
            // E.g. ("x", 320) gives {"w":320,"h":0,"adType":"x"}.
            return new JSONObject().put("w", width).put("h", 0).put("adType", adType).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public static String toJsonReqArgs(int width, int height) {
        try {
            // No adType key is written, so a reader sees no preferred source.
            return new JSONObject().put("w", width).put("h", height).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
