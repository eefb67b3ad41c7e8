package com.ralvalor.android.apps.guitartuner;

/**
 * Empty final class: it has no fields, and it cannot be subclassed to add any.
 */
public final class R$array {
}
