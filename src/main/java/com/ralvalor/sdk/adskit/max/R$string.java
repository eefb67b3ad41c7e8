package com.ralvalor.sdk.adskit.max;

/**
 * Declares no members. The class name is all it provides.
 */
public final class R$string {}
