/*
 * Encrypts each outgoing JSON request body and decrypts the server's reply, so callers deal with
 * plain JSON on both sides. intercept sends the body wrapped by encryptRequest in a
 * {"decryptData": "iv:cipher"} envelope, then reads code and msg from the reply. On a key-expired
 * code it resets the shared CryptoCodec and sends once more through retryOnKeyExpired. Code 599
 * becomes a ServerBusinessException; otherwise decryptResponse takes data.encryptedData, decrypts
 * it through decryptData and rebuilds the response around the plain text. Any other failure while
 * handling the reply returns the reply's raw text.
 */
package com.hihonor.gamecenter.fallback.core.net.xhttp.intercepts;

import android.text.TextUtils;

import com.hihonor.gamecenter.fallback.core.net.xhttp.core.CryptData;
import com.hihonor.gamecenter.fallback.core.net.xhttp.core.CryptoCodec;
import com.hihonor.gamecenter.fallback.core.net.xhttp.exception.ServerBusinessException;
import com.hihonor.gamecenter.fallback.core.net.xhttp.util.BytesCodec;
import com.hihonor.gamecenter.fallback.core.net.xhttp.util.XhttpLogger;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 响应报文加解密拦截器
 */
public class CryptIntercept extends BaseIntercept {
    private final String TAG = CryptIntercept.class.getSimpleName();

    /**
     * Codec used for every encrypt and decrypt; reset() is called on it when the reply reports a
     * key-expired code, before the request is encrypted again.
     */
    private final CryptoCodec secureAccess;
    /**
     * When false, codes 9005 and 9903 are not retried and go straight on to the 599 check and
     * decryption.
     */
    private final boolean autoRefreshKey;
    /**
     * Turns on logging of plain request and response text.
     */
    private final boolean debug;

    public CryptIntercept(CryptoCodec secureAccess, boolean autoRefreshKey, boolean debug) {
        this.secureAccess = secureAccess;
        this.autoRefreshKey = autoRefreshKey;
        this.debug = debug;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        CryptoCodec secureAccess = this.secureAccess;
        // Without a codec the request goes out and the reply comes back untouched, with no
        // encryption or parsing.
        if (null == secureAccess) {
            XhttpLogger.info("mSecureAccess in CryptIntercept is null");
            return chain.proceed(request);
        }
        // encryptRequest throws IOException if the body is empty or encryption returns null, which
        // aborts the call before anything is sent.
        Response response = chain.proceed(encryptRequest(request));
        ResponseBody responseBody = response.body();
        // The body can be read only once, so its text is kept here and every later return path
        // rebuilds the response from a string.
        String responseBodyStr = null != responseBody ? responseBody.string() : "";
        if (debug) {
            XhttpLogger.debug("response before decrypted: " + responseBodyStr);
        }

        // getString throws if code or msg is absent, which lands in the catch below and returns
        // the raw text.
        try {
            JSONObject origBodyJson = new JSONObject(responseBodyStr);
            String code = origBodyJson.getString("code");
            String msg = origBodyJson.getString("msg");
            XhttpLogger.info(
                    "response code of CryptIntercept: " + (TextUtils.isEmpty(code) ? "empty" : code));

            // 密钥过期时的处理
            JSONObject retryOfkeyExpired = retryOnKeyExpired(chain, request, code);
            // After a retry, the second reply's JSON replaces the parsed body, but the first
            // response still supplies the status and headers of the rebuilt response.
            if (retryOfkeyExpired != null) {
                origBodyJson = retryOfkeyExpired;
                code = origBodyJson.optString("code");
                msg = origBodyJson.optString("msg");
            }

            // 服务端一些错误码按业务失败来处理
            if ("599".equalsIgnoreCase(code)) {
                // A 599 from either the first or the retried reply is reported as a business
                // failure and not decrypted.
                throw new ServerBusinessException(msg);
            }
            return decryptResponse(response, origBodyJson);
        }  catch (Exception ex) {
            XhttpLogger.error("response Parse Err");
            // Only the business exception reaches the caller. Every other failure falls back to
            // the raw text of the first reply, including a decrypt error, a missing data object or
            // a non-JSON retry reply.
            if(ex instanceof ServerBusinessException){
                throw ((ServerBusinessException) ex);
            }
            return buildResponse(response, responseBodyStr);
        }
    }

    /**
     * Returns the parsed retry reply only when autoRefreshKey is on and code is 9005 or 9903, and
     * null otherwise; at most one retry happens per call, because the retried reply's code is not
     * checked for expiry again.
     */
    private JSONObject retryOnKeyExpired(Chain chain, Request request,
            String code) throws IOException, JSONException {
        if (autoRefreshKey
                && ("9005".equalsIgnoreCase(code) || "9903".equalsIgnoreCase(code))) {
            XhttpLogger.info("[CryptIntercept] response is " + code + ",try to refresh key");
            secureAccess.reset();
            // The original plain request is encrypted again after reset(), so the second envelope
            // comes from the reset codec and is not a reuse of the first one.
            request = encryptRequest(request);
            ResponseBody responseBody = chain.proceed(request).body();
            String responseBodyStr = null != responseBody ? responseBody.string() : "";
            if (debug) {
                XhttpLogger.info("new response of 9005: " + responseBodyStr);
            }
            return new JSONObject(responseBodyStr);
        } else {
            return null;
        }
    }

    /**
     * readRequestBody returns an empty string for a missing body and null for a read failure, so
     * both cases end in the empty check below.
     */
    private Request encryptRequest(Request request)
            throws IOException {
        String jsonStr = readRequestBody(request);
        if (TextUtils.isEmpty(jsonStr)) {
            XhttpLogger.error("jsonStr of getReqContent is empty");
            throw new IOException("encryptRequest Fail,origin Json data is Empty");
        }
        if (debug) {
            XhttpLogger.debug("body before encrypt: " + jsonStr);
        }
        // The plain text is encoded as UTF-8 here, and decryptResponse decodes the decrypted bytes
        // as UTF-8.
        byte[] data = jsonStr.getBytes("utf-8");
        CryptData encrytData = secureAccess.encrypt(data);
        if (null == encrytData) {
            XhttpLogger.error("encrytData is empty!");
            throw new IOException("encryptRequest encryData Fail");
        }
        // The IV and cipher text are each BytesCodec-encoded and joined with a single colon, the
        // same layout decryptData splits on.
        String encryStr =
                BytesCodec.encode(encrytData.getIv()) + ":" + BytesCodec.encode(
                        encrytData.getCipherText());
        JSONObject json = new JSONObject();
        try {
            json.put("decryptData", encryStr);
        } catch (JSONException e) {
            XhttpLogger.error("putJson Err when encrypt request");
        }

        // Removes every backslash from the serialized envelope, including any escape characters
        // JSONObject adds inside the encoded string.
        jsonStr = json.toString().replaceAll("\\\\", "");
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=UTF-8"),
                jsonStr);
        // post() sets the method as well as the body, so the encrypted request always goes out as
        // POST.
        return request.newBuilder().post(requestBody).build();
    }

    private Response decryptResponse(Response response, JSONObject origBodyJson) {
        // If the reply has no data object, optJSONObject returns null and the next call throws,
        // which intercept turns into the raw-text fallback.
        JSONObject objdata = origBodyJson.optJSONObject("data");
        String dataStr = objdata.optString("encryptedData");

        byte[] responseData = decryptData(secureAccess, dataStr);
        logDecryptedResponse(responseData);

        // When decryptData returns null, for an empty payload or one without a colon, the response
        // gets an empty body and no error is raised.
        if (null == responseData) {
            return buildResponse(response, "");
        }
        try {
            return buildResponse(response, new String(responseData, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private void logDecryptedResponse(byte[] responseData) {
        if (debug) {
            if (null == responseData) {
                XhttpLogger.info("response after decrypted is null!");
            } else {
                try {
                    XhttpLogger.debug("response after decrypted: " + new String(responseData, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private byte[] decryptData(CryptoCodec secureAccess, String responseStr) {
        if (TextUtils.isEmpty(responseStr)) {
            XhttpLogger.error("responseStr is null when decrypt response");
            return null;
        }
        // Expects "iv:cipher"; text without a colon gives null, and anything after a second colon
        // is ignored.
        String[] arr = responseStr.split(":");
        if (null == arr || arr.length < 2) {
            return null;
        }
        String iv = arr[0];
        String cipherText = arr[1];
        CryptData decryptData = new CryptData();
        decryptData.setIv(BytesCodec.decode(iv));
        try {
            // Only the IV goes through BytesCodec.decode; the cipher text is passed to decrypt as
            // the UTF-8 bytes of its text.
            decryptData.setCipherText(cipherText.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return secureAccess.decrypt(decryptData);
    }
}
