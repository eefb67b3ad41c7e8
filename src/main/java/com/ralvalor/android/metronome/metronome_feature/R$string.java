package com.ralvalor.android.metronome.metronome_feature;

/**
 * No constants of this kind are declared in this package.
 */
public final class R$string {}
