package com.ralvalor.android.metronome.metronome_feature;

/**
 * The fields are non-final, so they cannot be used as switch case labels.
 */
public final class R$drawable {
  public static int a = 2131231615;

  public static int b = 2131231617;

  public static int c = 2131231618;

  public static int d = 2131231620;

  public static int e = 2131231621;
}
