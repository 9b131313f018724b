/*
 * A single shared marker object; the private constructor keeps INSTANCE the only one.
 */
package com.hihonor.gamecenter.fallback.core.utils;

public final class UninitializedValue {
  private UninitializedValue() {
  }

  public static final UninitializedValue INSTANCE=new UninitializedValue();
}
