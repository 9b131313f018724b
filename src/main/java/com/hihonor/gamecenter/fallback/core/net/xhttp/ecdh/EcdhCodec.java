/*
 * Encrypts and decrypts payloads with a key agreed through ECDH. The key is fetched from the
 * process-wide EcdhKeyProvider on every call, so a renegotiated or reset key is picked up. Below
 * Android O no provider is set, and both directions log an error and return null instead of
 * running.
 */
package com.hihonor.gamecenter.fallback.core.net.xhttp.ecdh;

import android.os.Build;

import com.hihonor.gamecenter.fallback.core.net.xhttp.core.CryptData;
import com.hihonor.gamecenter.fallback.core.net.xhttp.core.CryptoCodec;
import com.hihonor.gamecenter.fallback.core.net.xhttp.core.HttpContext;
import com.hihonor.gamecenter.fallback.core.net.xhttp.core.KeyProvider;
import com.hihonor.gamecenter.fallback.core.net.xhttp.util.CipherUtil;
import com.hihonor.gamecenter.fallback.core.net.xhttp.util.XhttpLogger;

public class EcdhCodec implements CryptoCodec {
    private HttpContext httpContext;
    private KeyProvider keyProvider = null;

    public EcdhCodec(HttpContext httpContext) {
        this.httpContext = httpContext;
        // Below API 26 the provider stays null, which every method below checks first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.keyProvider = EcdhKeyProvider.getInstance();
        }

    }

    @Override
    public CryptData encrypt(byte[] data) {
        if (this.keyProvider == null) {
            XhttpLogger.error("ecdhKeyProvider is null when encrypt");
            return null;
        } else {
            // getKey may run a blocking network exchange, and it returns null when negotiation
            // fails.
            byte[] key = this.keyProvider.getKey(this.httpContext);
            return CipherUtil.encrypt(key, data);
        }
    }

    @Override
    public void reset() {
        if (this.keyProvider == null) {
            return;
        }

        // Resets the shared singleton, so the key is cleared for every codec that uses it.
        this.keyProvider.reset();
    }

    @Override
    public byte[] decrypt(CryptData cryptData) {
        if (this.keyProvider == null) {
            XhttpLogger.error("ecdhKeyProvider is null when decrypt");
            return null;
        } else if (cryptData == null) {
            XhttpLogger.error("CryptData is null when decrypt");
            return null;
        } else {
            byte[] key = this.keyProvider.getKey(this.httpContext);
            // The IV stored with the ciphertext at encryption time is passed back here with the
            // same shared key.
            return CipherUtil.decrypt(cryptData.getCipherText(), key, cryptData.getIv());
        }
    }
}
