/*
 * Runs elliptic-curve Diffie-Hellman on P-256 so that two sides agree on one AES key.
 * generateKeyPair makes the local pair, and parsePublicKey rebuilds the peer's key from its Base64
 * text. deriveKey combines that peer key with the local private key.
 */
package com.hihonor.gamecenter.fallback.core.net.xhttp.util;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.KeyAgreement;
import javax.crypto.spec.SecretKeySpec;

/**
 * ECDH on P-256: public keys travel as Base64 X.509, and the AES key is the SHA-256 of the shared
 * secret.
 */
public final class KeyPairUtil {
    private KeyPairUtil() {
    }

    public static KeyPair generateKeyPair() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        return generator.generateKeyPair();
    }

    public static PublicKey parsePublicKey(String key) throws GeneralSecurityException {
        byte[] encoded = BytesCodec.decode(key);
        if (encoded == null) {
            throw new GeneralSecurityException("public key is not Base64");
        }
        // Base64 that does not hold an X.509-encoded EC public key fails here with
        // InvalidKeySpecException.
        return KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(encoded));
    }

    public static Key deriveKey(PublicKey publicKey, PrivateKey privateKey) throws GeneralSecurityException {
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(privateKey);
        agreement.doPhase(publicKey, true);
        // SHA-256 of the raw shared secret gives 32 bytes, so the result is an AES-256 key, and
        // both sides get the same key from the same two key pairs.
        byte[] secret = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
        return new SecretKeySpec(secret, "AES");
    }
}
