/*
 * Null-tolerant wrappers around org.json. A null object or array is treated like one that lacks
 * the key, and put logs a JSONException at debug level and drops it instead of throwing.
 */
package com.ak.torch.base.util;

import com.ak.torch.base.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers that never throw: put swallows errors; optJSONArray and getObject never return
 * null, optJSONObject returns null when the key is absent.
 */
public final class JsonUtil {
    private JsonUtil() {
    }

    public static void put(JSONObject obj, String key, Object value) {
        if (obj == null) {
            return;
        }
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            Logger.debug(e);
        }
    }

    public static JSONObject optJSONObject(JSONObject obj, String key) {
        return obj == null ? null : obj.optJSONObject(key);
    }

    public static JSONObject getObject(JSONObject obj, String key) {
        JSONObject value = optJSONObject(obj, key);
        // On a miss a new detached JSONObject is returned, so anything the caller writes into it
        // does not reach obj. The same holds for the empty array from optJSONArray.
        return value != null ? value : new JSONObject();
    }

    public static JSONArray optJSONArray(JSONObject obj, String key) {
        JSONArray value = obj == null ? null : obj.optJSONArray(key);
        return value != null ? value : new JSONArray();
    }

    public static JSONObject optJSONObjectAt(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }
}
