package com.ralvalor.sdk.pushkit;

/**
 * Empty resource holder class; it declares no string identifiers.
 */
public final class R$string {
}
