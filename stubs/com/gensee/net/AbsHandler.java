// Stand-in for the vendor SDK's HTTP result handler: its JSON reading helpers (null or 0/"" when absent).
package com.gensee.net;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbsHandler {

    public static JSONObject converToJson(String text) {
        if (null == text) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONArray getJsonArray(String text) {
        if (null == text) {
            return null;
        }
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public static int getJsonInt(JSONObject json, String key) {
        return null == json ? 0 : json.optInt(key, 0);
    }

    /** The value as text (an object or array as its JSON text), "" when absent. */
    public static String getJsonString(JSONObject json, String key) {
        if (null == json || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }
}
