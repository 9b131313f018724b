/*
 * Holds one encryption result: the ciphertext together with the IV that must come back with it for
 * decryption.
 */
package com.hihonor.gamecenter.fallback.core.net.xhttp.core;

public class CryptData {
    private byte[] cipherText;
    private byte[] iv;

    public byte[] getCipherText() {
        return cipherText;
    }

    public byte[] getIv() {
        return iv;
    }

    public void setCipherText(byte[] cipherText) {
        this.cipherText = cipherText;
    }

    public void setIv(byte[] iv) {
        this.iv = iv;
    }
}
