/*
 * Converts form-encoded request bodies into a JSON object before sending. For successful replies,
 * it replaces the body with the text of the reply's top-level "body" field.
 */
package com.hihonor.gamecenter.fallback.core.net.xhttp.intercepts;

import com.hihonor.gamecenter.fallback.core.net.xhttp.util.XhttpLogger;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数解析为JsonObject
 * <p> 成功的响应取出 body 字段作为新的响应体
 */
public class JsonBodyIntercept extends BaseIntercept {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = request.body();

        // Only FormBody is converted; other bodies, and requests without a body, pass through as
        // they are.
        if (requestBody instanceof FormBody) {
            JSONObject jsonObject = new JSONObject();
            try {
                // Each form field becomes one key; a repeated name keeps only its last value,
                // because put overwrites the earlier one.
                for (int i = 0; i < ((FormBody) requestBody).size(); i++) {
                    jsonObject.put(((FormBody) requestBody).name(i),
                            ((FormBody) requestBody).value(i));
                }
                requestBody = RequestBody.create(MediaType.get("application/json; charset=UTF-8"),
                        jsonObject.toString());
                // post() also sets the method to POST, with a JSON UTF-8 content type.
                request = request.newBuilder().post(requestBody).build();
            } catch (JSONException e) {
                XhttpLogger.error("JSONException when read from requestBody");
            }
        }

        Response response = chain.proceed(request);
        // Non-2xx replies are returned with their body unread; for a 2xx reply, non-JSON text or a
        // missing "body" field falls back to the original text.
        if (response.isSuccessful()) {
            ResponseBody responseBody = response.body();
            String origBodyStr = null != responseBody ? responseBody.string() : "";
            try {
                JSONObject origBodyJson = new JSONObject(origBodyStr);
                return buildResponse(response, origBodyJson.getString("body"));
            } catch (JSONException e) {
                XhttpLogger.error("JSONException when try to parse body from responseBody");
                return buildResponse(response, origBodyStr);
            }
        } else {
            return response;
        }
    }

}
