package com.ralvalor.sdk.adskit;

/**
 * Declares no fields, so it offers no lookups of this kind.
 */
public final class R$attr
{
}
