package com.ralvalor.sdk.pushkit;

/**
 * Empty resource holder class; it declares no style identifiers.
 */
public final class R$style {
}
