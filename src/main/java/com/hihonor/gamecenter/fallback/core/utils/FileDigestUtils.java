/*
 * Computes hex digests for file verification: a SHA-256 of a file's bytes, compared
 * case-insensitively with an expected digest, and a SHA-256 of an APK archive's first signing
 * certificate. verifyFileDigest builds on computeFileDigest, and both digest paths format their
 * result through toHex. Failures are logged and reported as null or false rather than thrown.
 */
package com.hihonor.gamecenter.fallback.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.hihonor.gamecenter.fallback.core.AppContextHolder;
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileDigestUtils {

  private static final String TAG = "s_c_gcgchn";

  private static final char[] HEX_DIGITS ="0123456789ABCDEF".toCharArray();


  /**
   * Returns null when the algorithm has no mapping, the digest or file cannot be opened, or
   * reading fails; otherwise returns a lowercase hex string.
   */
  public static String computeFileDigest(File file, HashAlgorithm hashAlgorithm) {
    String type = "";
    // Only SHA256 maps to a JCA algorithm name; any other constant leaves type empty and ends the
    // call just below.
    switch (hashAlgorithm) {
      case SHA256:
        type = "SHA-256";
        break;
      default:
        break;
    }
    if (TextUtils.isEmpty(type)) {
      SDKLog.INSTANCE.e(TAG, "getFileSignature type undefined");
      return null;
    }

    // The file is streamed through the digest in 8 KB chunks rather than loaded whole.
    byte[] bytes = new byte[8192];
    MessageDigest digest;
    try {
      digest = java.security.MessageDigest.getInstance(type);
    } catch (NoSuchAlgorithmException e) {
      SDKLog.INSTANCE.e(TAG, e.getMessage());
      return null;
    }

    InputStream fis;
    try {
      fis = new FileInputStream(file);
    } catch (FileNotFoundException e) {
      SDKLog.INSTANCE.e(TAG, "Exception while getting FileInputStream");
      return null;
    }

    try {
      int s;
      // Only the first s bytes of the buffer are fed to the digest, because the final read is
      // usually shorter than the buffer.
      while ((s = fis.read(bytes)) > 0) {
        digest.update(bytes, 0, s);
      }
    } catch (IOException e) {
      SDKLog.INSTANCE.e(TAG, "Unable to process file for ");
      return null;
    } finally {
      // Closing runs after both success and read failure; a close error is only logged and does
      // not discard a digest that is already complete.
      try {
        fis.close();
      } catch (IOException e) {
        SDKLog.INSTANCE.e(TAG, "Exception on closing inputstream:");
      }
    }
    byte[] digestBytes = digest.digest();
    return toHex(digestBytes);
  }

  /**
   * Each byte is masked to 0..255 and padded to two lowercase digits, e.g. 0x0A becomes "0a" and
   * -1 becomes "ff", so a 32-byte SHA-256 yields 64 characters.
   */
  private static String toHex(byte[] b) {
    StringBuilder sb = new StringBuilder();
    for (byte value : b) {
      String s = Integer.toHexString(value & 0xFF);
      if (s.length() == 1) {
        sb.append('0');
      }
      sb.append(s);
    }
    return sb.toString();
  }

  /**
   * Returns false for an empty expected digest, a null file or any compute failure; the
   * case-insensitive comparison accepts expected digests written in uppercase.
   */
  public static boolean verifyFileDigest(HashAlgorithm hashAlgorithm, String sourceDigest,
      File file) {
    if (TextUtils.isEmpty(sourceDigest) || file == null) {
      SDKLog.INSTANCE.e(TAG, "validateFile string empty or updateFile null");
      return false;
    }
    String calculatedDigest = computeFileDigest(file, hashAlgorithm);

    if (TextUtils.isEmpty(calculatedDigest)) {
      SDKLog.INSTANCE.d(TAG, "calculatedDigest null");
      return false;
    }

    return calculatedDigest.equalsIgnoreCase(sourceDigest);
  }
  /**
   * Parses the archive through the package manager of the shared context and hashes only the first
   * certificate. Returns null when the archive cannot be parsed or has no signatures, and also
   * when any exception is thrown.
   */
  public static String getApkSignatureDigest(String apkFilePath){
    try {
      Context context= AppContextHolder.context;
      PackageManager packageManager=context.getPackageManager();
      // GET_SIGNATURES asks the parser to fill the signatures array of the returned archive info.
      PackageInfo packageInfo=packageManager.getPackageArchiveInfo(apkFilePath, PackageManager.GET_SIGNATURES);
      if(packageInfo!=null && packageInfo.signatures.length>0){
        Signature signature=packageInfo.signatures[0];
        byte[] sigBytes = signature.toByteArray();
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        byte[] digest = sha256.digest(sigBytes);
        return toHex(digest);
      }
    }catch (Exception e){
      SDKLog.INSTANCE.e(TAG,"get apk signature exception:"+e.getMessage());
    }
    return null;
  }

}
