/*
 * Caches device identity strings read from android.os.Build in static fields, so each value is
 * read once and then reused. Callers go through INSTANCE, and every getter follows the same
 * read-if-missing pattern.
 */
package com.hihonor.gamecenter.fallback.core.utils;

import android.os.Build;

public final class BuildInfo {
  private static String brand;
  private static String display;
  private static String manufacturer;
  private static String model;
  private static String osVersion;

  public static final BuildInfo INSTANCE = new BuildInfo();
  private BuildInfo() {
  }

  /**
   * A null or empty cached value triggers a fresh read from Build, so an empty Build value is read
   * again on every call. Any Throwable during the read returns an empty string and leaves the
   * cache unset, so the next call tries again.
   */
  public String getBrand() {
    if (brand == null || brand.length()==0) {
      try {
        brand = Build.BRAND;
      } catch (Throwable th) {
        return "";
      }
    }
    return brand;
  }

  public String getDisplay() {
    if (display == null || display.length() == 0) {
      try {
        display = Build.DISPLAY;
      } catch (Throwable th) {
        return "";
      }
    }
      return display;
  }

  public String getManufacturer() {
    if (manufacturer == null || manufacturer.length() == 0) {
      try {
        manufacturer = Build.MANUFACTURER;
      } catch (Throwable th) {
        return "";
      }
    }
      return manufacturer;
  }

  public String getModel() {
    if (model == null || model.length() == 0) {
      try {
        model = Build.MODEL;
      } catch (Throwable th) {
        return "";
      }
    }
      return model;
  }

  /**
   * Uses the user-visible release string rather than the integer SDK level.
   */
  public String getOsVersion() {
    if (osVersion == null || osVersion.length() == 0) {
      try {
        osVersion = Build.VERSION.RELEASE;
      } catch (Throwable th) {
        return "";
      }
    }
      return osVersion;
  }
}
