/*
 * Declares an empty abstract class with no fields, constructors or methods.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

public abstract class SolleVikViewMarkerB {
}
