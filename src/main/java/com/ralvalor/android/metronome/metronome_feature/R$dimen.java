package com.ralvalor.android.metronome.metronome_feature;

/**
 * The fields are non-final, so they cannot be used as switch case labels.
 */
public final class R$dimen {
  public static int a = 2131166085;

  public static int b = 2131166092;

  public static int c = 2131166095;
}
