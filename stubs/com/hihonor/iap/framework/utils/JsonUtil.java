// Stand-in for the Honor billing service's JSON helper: Gson, null when the text is not JSON of that shape.
package com.hihonor.iap.framework.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonUtil {
    public static <T> T parse(String json, Class<T> type) {
        try {
            return json == null ? null : new Gson().fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
