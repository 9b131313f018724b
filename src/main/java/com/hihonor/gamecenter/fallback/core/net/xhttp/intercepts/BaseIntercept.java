/*
 * Shared helpers for interceptors: they read a request body as text and give a response a new body
 * after the old one has been consumed.
 */
package com.hihonor.gamecenter.fallback.core.net.xhttp.intercepts;

import com.hihonor.gamecenter.fallback.core.net.xhttp.util.XhttpLogger;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import java.io.IOException;
import java.nio.charset.Charset;

abstract public class BaseIntercept implements Interceptor {
    // 获取请求的参数
    protected String readRequestBody(Request request) {
        // Writes the body into an in-memory buffer and reads it back with the platform default
        // charset; a missing body gives an empty string, and a write failure gives null.
        try {
            RequestBody requestBody = request.body();
            Buffer buffer = new Buffer();
            if (null != requestBody) {
                requestBody.writeTo(buffer);
            }
            return buffer.readString(Charset.defaultCharset());
        } catch (IOException e) {
            XhttpLogger.error("IOException when read request body to string");
        }
        return null;
    }

    // 重新构造响应体
    protected Response buildResponse(Response response, String bodyStr) {
        // Keeps the original status and headers and swaps only the body; the old content type is
        // reused, or JSON UTF-8 when the response has no body.
        MediaType mediaType;
        if (null == response) {
            mediaType = MediaType.get("application/json; charset=UTF-8");
        } else {
            ResponseBody responseBody = response.body();
            mediaType = null != responseBody ? responseBody.contentType() : MediaType.get(
                    "application/json; charset=UTF-8");
        }
        ResponseBody newResponseBody = ResponseBody.create(mediaType, bodyStr);
        // A null response yields null, even though a media type was chosen above.
        return null != response ? response.newBuilder().body(newResponseBody).build() : null;
    }
}
