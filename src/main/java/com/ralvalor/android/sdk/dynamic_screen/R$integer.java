package com.ralvalor.android.sdk.dynamic_screen;

/**
 * The only field is non-final, so it cannot be used as a switch case label.
 */
public final class R$integer {
  public static int a = 2131427338;
}
