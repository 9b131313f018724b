package com.hihonor.gamecenter.fallback.core.utils;

public final class UtilsHolder {
  private UtilsHolder() {
  }

  public static final UtilsHolder INSTANCE=new UtilsHolder();
}
