/*
 * Encrypts a UTF-8 string with an RSA public key, where the key text is decoded by CodecHelper
 * into X.509 bytes. The cipher uses OAEP padding, and the ciphertext is re-encoded with
 * CodecHelper's encoder.
 */
package com.hihonor.gamecenter.fallback.core.utils;

import com.hihonor.gamecenter.gcjointoperationsdk.utils.CodecHelper;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

public class RsaUtils {

  public static String encryptWithPublicKey(String data, String base64PublicKey) {
    try {
      byte[] publicKeyBytes = CodecHelper.getDecoder().decode(base64PublicKey);
      KeyFactory keyFactory = KeyFactory.getInstance("RSA");
      RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(publicKeyBytes));
      Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
      // The label hash is SHA-256 while MGF1 uses SHA-1; the decrypting side must use the same
      // pair of digests.
      OAEPParameterSpec oaepParams = new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);
      cipher.init(Cipher.ENCRYPT_MODE, publicKey, oaepParams);
      // Plaintext length is bounded by the key size minus the OAEP overhead; for a 2048-bit key
      // that is 256 - 2*32 - 2 = 190 bytes.
      byte[] encryptedBytes = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
      return CodecHelper.getEncoder().encode(encryptedBytes);
    } catch (Exception exc) {
      return "";
    }
  }

}
