/*
 * Contract for a symmetric codec: encrypt into CryptData, reverse it, and reset keys.
 */
package com.hihonor.gamecenter.fallback.core.net.xhttp.core;

public interface CryptoCodec {
    CryptData encrypt(byte[] data);

    byte[] decrypt(CryptData cryptData);

    void reset();
}
