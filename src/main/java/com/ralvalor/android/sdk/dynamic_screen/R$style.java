package com.ralvalor.android.sdk.dynamic_screen;

/**
 * No constants of this kind are declared in this package.
 */
public final class R$style {}
