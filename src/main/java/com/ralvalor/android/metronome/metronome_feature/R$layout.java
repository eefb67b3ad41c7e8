package com.ralvalor.android.metronome.metronome_feature;

/**
 * The fields are non-final, so they cannot be used as switch case labels.
 */
public final class R$layout {
  public static int a = 2131558691;

  public static int b = 2131558692;

  public static int c = 2131558693;

  public static int d = 2131558694;

  public static int e = 2131558695;

  public static int f = 2131558696;
}
