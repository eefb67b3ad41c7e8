package com.ralvalor.android.sdk.dynamic_screen;

/**
 * The fields are non-final, so they cannot be used as switch case labels.
 */
public final class R$dimen {
  public static int a = 2131165411;

  public static int b = 2131165412;
}
