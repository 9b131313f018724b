/*
 * Supplies one process-wide symmetric key agreed with the server through elliptic-curve
 * Diffie-Hellman, cached in memory and in storage under app_sec_item. getKey serialises callers on
 * a static lock and calls ensureKey. When the key is missing or older than its lifetime, ensureKey
 * generates a local key pair, posts the Base64 public key through EcdhApi, derives the shared
 * secret from the server's reply and saves it. Any failure leaves the key null, and reset clears
 * both copies so the next getKey negotiates again.
 */
package com.hihonor.gamecenter.fallback.core.net.xhttp.ecdh;

import android.text.TextUtils;

import com.hihonor.gamecenter.fallback.core.net.xhttp.bean.ResponseBean;
import com.hihonor.gamecenter.fallback.core.net.xhttp.bean.ServerKeyBean;
import com.hihonor.gamecenter.fallback.core.net.xhttp.bean.TextBean;
import com.hihonor.gamecenter.fallback.core.net.xhttp.core.BuiltInHttpClient;
import com.hihonor.gamecenter.fallback.core.net.xhttp.core.HttpContext;
import com.hihonor.gamecenter.fallback.core.net.xhttp.core.KeyProvider;
import com.hihonor.gamecenter.fallback.core.net.xhttp.util.BytesCodec;
import com.hihonor.gamecenter.fallback.core.net.xhttp.util.KeyPairUtil;
import com.hihonor.gamecenter.fallback.core.net.xhttp.util.StorageUtil;
import com.hihonor.gamecenter.fallback.core.net.xhttp.util.XhttpLogger;
import retrofit2.Call;
import retrofit2.Response;

import java.io.IOException;
import java.security.Key;
import java.security.KeyPair;

public class EcdhKeyProvider implements KeyProvider {
    private static Object lock = new Object();
    /**
     * Volatile so that writes from reset, which takes no lock, become visible to threads reading
     * in ensureKey.
     */
    private volatile byte[] secretKey = null;
    /**
     * Default key lifetime: 60 * 60 * 1000 = 3,600,000 ms, one hour.
     */
    private static long keyExpireMillis = 60 * 60 * 1000L;
    /**
     * Stays zero until a negotiation succeeds, so a key loaded from storage in the constructor
     * already counts as expired on the first ensureKey call.
     */
    private long keyCreateTime = 0L;

    private EcdhKeyProvider() {
        // Seeds the in-memory key from storage when the singleton is created.
        this.secretKey = StorageUtil.get("app_sec_item");
    }

    public static EcdhKeyProvider getInstance() {
        return EcdhKeyProvider.SingletonHolder.instance;
    }

    // Negotiates a new shared secret with the server when none is cached or the cached one has expired
    private byte[] ensureKey(HttpContext httpContext) {
        // Example: with an HttpContext timeout of 0 the key lives one hour; with 30000 it is
        // renegotiated after 30 seconds.
        long timeOut = keyExpireMillis;
        if (httpContext != null && httpContext.getTimeout() > 0) {
            timeOut = httpContext.getTimeout();
        }

        // Any one of these triggers a new exchange: no key, an empty key, or an age above the
        // lifetime.
        if (this.secretKey == null || this.secretKey.length <= 0 || System.currentTimeMillis() - this.keyCreateTime > timeOut) {
            XhttpLogger.debug("appSecKey is null,try to create a new key");

            try {
                KeyPair keyPair = KeyPairUtil.generateKeyPair();
                // Only the public half is sent; the private key stays local for the derivation
                // below.
                String keyStr = this.fetchServerKey(httpContext, BytesCodec.encodeBase64(keyPair.getPublic().getEncoded()));
                // An empty server key ends negotiation with a null key and leaves the stored copy
                // untouched.
                if (TextUtils.isEmpty(keyStr)) {
                    XhttpLogger.debug("get cloud public key failed: key is empty,return");
                    this.secretKey = null;
                    return this.secretKey;
                }

                Key keyInfo = KeyPairUtil.deriveKey(KeyPairUtil.parsePublicKey(keyStr), keyPair.getPrivate());
                // Storage is written before memory and the timestamp; if derivation throws, none
                // of the three are updated.
                StorageUtil.put("app_sec_item", keyInfo.getEncoded());
                this.secretKey = keyInfo.getEncoded();
                this.keyCreateTime = System.currentTimeMillis();
                XhttpLogger.info("create secret key success");
            } catch (Exception e) {
                XhttpLogger.error("EcdhUtil.initKey() fail,return null key");
                this.secretKey = null;
            }
        }

        return this.secretKey;
    }

    @Override
    public void reset() {
        // Both copies are cleared, so the next getKey negotiates a fresh key and overwrites
        // storage.
        this.secretKey = null;
        StorageUtil.remove("app_sec_item");
    }

    @Override
    public byte[] getKey(HttpContext httpContext) {
        // The static lock admits one negotiation at a time, so concurrent callers wait and then
        // reuse the key the first one derived.
        synchronized(lock) {
            return this.ensureKey(httpContext);
        }
    }

    private String fetchServerKey(HttpContext httpContext, String publicKey) {
        XhttpLogger.debug("start to get server public key");
        if (httpContext == null) {
            XhttpLogger.error("httpContext is null,return");
            return null;
        } else {
            // A new Retrofit client is built for each exchange from the context's domain, uuid and
            // log level, so this request carries the same x-uuid and apkVer headers.
            Call<ResponseBean<ServerKeyBean>> call = BuiltInHttpClient.create(httpContext.getContext(), httpContext.getApiDomain(), httpContext.getUuid(), httpContext.getLogLevel()).create(EcdhApi.class).requestServerKey(new TextBean(publicKey));

            try {
                // execute blocks the calling thread, so getKey must not be called on Android's
                // main thread.
                Response<ResponseBean<ServerKeyBean>> executeResult = call.execute();
                if (!executeResult.isSuccessful()) {
                    XhttpLogger.error("get public key form remote failed:" + executeResult.code());
                    return null;
                } else {
                    ResponseBean<ServerKeyBean> httpRsp = executeResult.body();
                    if (httpRsp == null) {
                        XhttpLogger.error("get public key form remote failed:httpRsp == null");
                        return null;
                    } else {
                        XhttpLogger.debug("get public key form remote :code =" + httpRsp.getCode());
                        // The body's code is only logged, not checked; the key is read from its
                        // data.
                        return httpRsp.getData().getSystemKey();
                    }
                }
            } catch (IOException e) {
                XhttpLogger.error("IOException happened when call.execute(),check the service and network");
                XhttpLogger.debug("get server public key failed");
                return null;
            }
        }
    }

    /**
     * Holder idiom: the JVM creates the instance lazily and only once, on the first getInstance
     * call.
     */
    private static class SingletonHolder {
        private static EcdhKeyProvider instance = new EcdhKeyProvider();
    }
}
