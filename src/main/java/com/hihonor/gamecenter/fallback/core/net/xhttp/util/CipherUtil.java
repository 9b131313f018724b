/*
 * Encrypts and decrypts bytes with AES-GCM for the xhttp stack. encrypt makes a fresh IV on each
 * call and returns it with the cipher output in a CryptData, so the caller must keep both. decrypt
 * gets the IV back separately and takes the cipher bytes as Base64 text. Both methods log and
 * return null instead of throwing.
 */
package com.hihonor.gamecenter.fallback.core.net.xhttp.util;

import com.hihonor.gamecenter.fallback.core.net.xhttp.core.CryptData;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM with a random 12-byte IV. Failures give null.
 */
public final class CipherUtil {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * doFinal appends this 128-bit tag on encrypt and checks it on decrypt, so the output is 16
     * bytes longer than the input; for example, 20 bytes of data give 36.
     */
    private static final int TAG_BITS = 128;

    private CipherUtil() {
    }

    public static CryptData encrypt(byte[] key, byte[] data) {
        if (key == null || data == null) {
            XhttpLogger.error("CipherUtil encrypt: key or data is null");
            return null;
        }
        try {
            // The IV is never taken from the caller: each call draws a new 12-byte IV, because
            // reusing an IV with the same key breaks GCM's secrecy.
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, iv));
            CryptData cryptData = new CryptData();
            cryptData.setIv(iv);
            cryptData.setCipherText(cipher.doFinal(data));
            return cryptData;
        } catch (GeneralSecurityException e) {
            XhttpLogger.error("CipherUtil encrypt fail: " + e.getMessage());
            return null;
        }
    }

    /**
     * cipherText is the BytesCodec text of the cipher bytes, as CryptIntercept hands it over.
     */
    public static byte[] decrypt(byte[] cipherText, byte[] key, byte[] iv) {
        if (cipherText == null || key == null || iv == null) {
            XhttpLogger.error("CipherUtil decrypt: argument is null");
            return null;
        }
        // The text is turned back into raw cipher bytes first; text that is not Base64 ends here
        // as null before any cipher work.
        byte[] raw = BytesCodec.decode(new String(cipherText, StandardCharsets.UTF_8));
        if (raw == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, iv));
            // A changed cipher text, a wrong key or a wrong IV fails the tag check, and the catch
            // turns that into null rather than altered bytes.
            return cipher.doFinal(raw);
        } catch (GeneralSecurityException e) {
            XhttpLogger.error("CipherUtil decrypt fail: " + e.getMessage());
            return null;
        }
    }
}
