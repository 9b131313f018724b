/*
 * Sends requests unchanged and unwraps the JSON reply: code 599 becomes a ServerBusinessException
 * carrying msg, and otherwise the text of the data field becomes the new body. Replies that are
 * not JSON, or that lack code, msg or data, are returned with their original text.
 */
package com.hihonor.gamecenter.fallback.core.net.xhttp.intercepts;

import android.text.TextUtils;

import com.hihonor.gamecenter.fallback.core.net.xhttp.exception.ServerBusinessException;
import com.hihonor.gamecenter.fallback.core.net.xhttp.util.XhttpLogger;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 不加解密的响应拦截器，错误码599按业务失败处理，
 * 其余情况取出 data 字段作为新的响应体
 */
public class NoEcdhIntercept extends BaseIntercept {

    private final boolean debug;

    public NoEcdhIntercept(boolean debug) {
        this.debug = debug;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();
        // The body is consumed here, so every return path builds a new response from this text.
        String responseBodyStr = null != responseBody ? responseBody.string() : "";
        if (debug) {
            XhttpLogger.info("response body: " + responseBodyStr);
        }
        try {
            JSONObject origBodyJson = new JSONObject(responseBodyStr);
            String code = origBodyJson.getString("code");
            String msg = origBodyJson.getString("msg");
            XhttpLogger.info("response code of NoEcdhIntercept: " + (TextUtils.isEmpty(code)?"empty":code));

            // 服务端一些错误码按业务失败来处理
            if ("599".equalsIgnoreCase(code)) {
                throw new ServerBusinessException(msg);
            }
            // For an object value, getString gives its JSON text, so
            // {"code":"0","msg":"","data":{"a":1}} yields the body {"a":1}.
            return buildResponse(response, origBodyJson.getString("data"));
        } catch (Exception ex) {
            XhttpLogger.error("response Parse Err");
            if(ex instanceof ServerBusinessException){
                // Only the business failure reaches the caller; other errors fall back to the raw
                // reply text.
                throw ((ServerBusinessException) ex);
            }
            return buildResponse(response, responseBodyStr);
        }
    }
}
