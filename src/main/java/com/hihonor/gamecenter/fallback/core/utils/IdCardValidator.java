/*
 * Format-only check, via the shared INSTANCE, that a string is seventeen digits followed by a
 * digit or X in either case; null or empty input is rejected.
 */
package com.hihonor.gamecenter.fallback.core.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class IdCardValidator {
  public static final IdCardValidator INSTANCE = new IdCardValidator();
  private IdCardValidator() {
  }

  public boolean isValidIdCard(String idCard) {
    if (TextUtils.isEmpty(idCard)) {
      return false;
    }

    String regex = "^\\d{17}(\\d|X|x)$";
    Pattern pattern = Pattern.compile(regex);
    Matcher matcher = pattern.matcher(idCard);

    return matcher.matches();
  }
}
