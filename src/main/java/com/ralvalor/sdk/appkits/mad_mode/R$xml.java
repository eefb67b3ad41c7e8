package com.ralvalor.sdk.appkits.mad_mode;

/**
 * Holds no XML resource ids for this package.
 */
public final class R$xml {
}
