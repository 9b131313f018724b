/*
 * Static factories return new Decoder and Encoder wrappers over java.util.Base64's basic codec,
 * with the encoder returning its bytes as an ASCII String.
 */
package com.hihonor.gamecenter.gcjointoperationsdk.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 (standard alphabet) with the encoded side as a String.
 */
public final class CodecHelper {
    private CodecHelper() {
    }

    public static Decoder getDecoder() {
        return new Decoder();
    }

    public static Encoder getEncoder() {
        return new Encoder();
    }

    public static final class Decoder {
        public byte[] decode(String text) {
            // The basic decoder throws IllegalArgumentException for any character outside the
            // standard alphabet, line breaks included, and for bad padding.
            return Base64.getDecoder().decode(text);
        }
    }

    public static final class Encoder {
        public String encode(byte[] data) {
            // US_ASCII is enough because Base64 output uses only ASCII characters; for example,
            // the bytes {1, 2, 3} encode to "AQID".
            return new String(Base64.getEncoder().encode(data), StandardCharsets.US_ASCII);
        }
    }
}
