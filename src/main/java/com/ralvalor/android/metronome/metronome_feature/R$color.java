package com.ralvalor.android.metronome.metronome_feature;

/**
 * The fields are non-final, so they cannot be used as switch case labels.
 */
public final class R$color {
  public static int a = 2131100609;

  public static int b = 2131100621;
}
