package com.ralvalor.android.apps.guitartuner;

/**
 * Empty final class with no fields.
 */
public final class R$navigation {
}
