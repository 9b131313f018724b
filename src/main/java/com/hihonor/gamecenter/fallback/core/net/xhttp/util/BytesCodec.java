package com.hihonor.gamecenter.fallback.core.net.xhttp.util;

import java.util.Base64;

/**
 * Text form of keys, IVs and cipher text on the wire: standard Base64 without line breaks.
 */
public final class BytesCodec {
    private BytesCodec() {
    }

    public static String encode(byte[] data) {
        return data == null ? "" : Base64.getEncoder().encodeToString(data);
    }

    /**
     * Returns null for text that is not Base64.
     */
    public static byte[] decode(String text) {
        try {
            return Base64.getDecoder().decode(text);
        } catch (IllegalArgumentException | NullPointerException e) {
            XhttpLogger.error("BytesCodec decode fail");
            return null;
        }
    }

    public static String encodeBase64(byte[] data) {
        return encode(data);
    }
}
