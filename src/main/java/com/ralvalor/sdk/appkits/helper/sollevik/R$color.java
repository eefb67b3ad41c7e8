package com.ralvalor.sdk.appkits.helper.sollevik;

/**
 * Holds no color resource ids for this package.
 */
public final class R$color {
}
