package com.ralvalor.android.metronome.metronome_feature;

/**
 * The only field is non-final, so it cannot be used as a switch case label.
 */
public final class R$menu {
  public static int a = 2131689479;
}
