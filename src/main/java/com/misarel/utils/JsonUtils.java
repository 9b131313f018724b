/*
 * Static JSON helpers used to turn monitor records into report text.
 */
package com.misarel.utils;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public class JsonUtils {
    /**
     * A null array counts as empty.
     */
    public static boolean isEmpty(JSONArray array) {
        return array == null || array.length() == 0;
    }

    /**
     * One JSON object per event map; an Intent value is written as its intent: URI. A value JSON
     * cannot hold throws IllegalStateException.
     */
    public static String toJsonArray(List<?> records) {
        JSONArray array = new JSONArray();
        try {
            for (Object record : records) {
                JSONObject item = new JSONObject();
                // Each record must be a Map, or a ClassCastException escapes uncaught. Keys go
                // through String.valueOf, so a null key becomes "null".
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) record).entrySet()) {
                    Object value = entry.getValue();
                    item.put(String.valueOf(entry.getKey()),
                            value instanceof Intent ? ((Intent) value).toUri(Intent.URI_INTENT_SCHEME) : JSONObject.wrap(value));
                }
                array.put(item);
            }
        } catch (JSONException e) {
            // A JSONException escapes as an unchecked exception, and nothing partial is returned.
            throw new IllegalStateException(e);
        }
        return array.toString();
    }
}
