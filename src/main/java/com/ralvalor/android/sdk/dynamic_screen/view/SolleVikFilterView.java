/*
 * Lets a view supply a non-null ActionFilter through getFilter.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import androidx.annotation.NonNull;

import filters.ActionFilter;

public interface SolleVikFilterView
{
    @NonNull
    ActionFilter getFilter();
}
