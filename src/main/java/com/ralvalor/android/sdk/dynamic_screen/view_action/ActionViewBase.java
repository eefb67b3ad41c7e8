/*
 * Declares an empty abstract class that adds no fields or methods.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

public abstract class ActionViewBase {
}
