/*
 * Sends requests unchanged and inspects the errorCode and errorMessage fields of the JSON reply,
 * turning code 599 into a ServerBusinessException. In every other case, including unparsable text
 * or missing fields, the reply text goes back unchanged in a rebuilt response.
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
 * 不加解密的响应拦截器，解析响应中的 errorCode，
 * 错误码599按业务失败处理，其余情况原样返回响应体
 */
public class NoEcdhForUrlIntercept extends BaseIntercept {

    private final boolean debug;

    public NoEcdhForUrlIntercept(boolean debug) {
        this.debug = debug;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();
        // string() consumes the body, so each return path rebuilds the response from this text.
        String responseBodyStr = null != responseBody ? responseBody.string() : "";
        if (debug) {
            XhttpLogger.info("response body NoEcdhForUrlIntercept: " + responseBodyStr);
        }
        try {
            JSONObject origBodyJson = new JSONObject(responseBodyStr);
            // getString throws when either field is absent, which ends in the same raw-text return
            // as a normal reply.
            String code = origBodyJson.getString("errorCode");
            String msg = origBodyJson.getString("errorMessage");
            XhttpLogger.info("response code of NoEcdhForUrlIntercept: " + (TextUtils.isEmpty(code)?"empty":code));

            // 服务端一些错误码按业务失败来处理
            if ("599".equalsIgnoreCase(code)) {
                throw new ServerBusinessException(msg);
            }
        } catch (Exception ex) {
            XhttpLogger.error("response Parse Err NoEcdhForUrlIntercept");
            // Only the business failure reaches the caller; parse errors are logged and swallowed.
            if(ex instanceof ServerBusinessException){
                throw ((ServerBusinessException) ex);
            }
            return buildResponse(response, responseBodyStr);
        }
        return buildResponse(response, responseBodyStr);
    }
}
