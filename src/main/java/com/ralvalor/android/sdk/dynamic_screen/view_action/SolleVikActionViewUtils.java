/*
 * Package-private helpers that split an action view's children into the pieces of an action: a
 * list of children, one filter, and follow-up actions. Each action view calls collectChildren once
 * and passes that list to both extract methods.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import filters.ActionFilter;
import filters.ConstantFilter;

import actions.Action;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikFilterView;

import java.util.ArrayList;
import java.util.List;

final class SolleVikActionViewUtils {

    // Target attribute name shared by all action views
    static final String ds_target = "ds_target";

    /**
     * Copies only direct children, in index order; grandchildren are skipped, and an empty group
     * gives an empty list.
     */
    @NonNull
    static List<View> collectChildren(ViewGroup vg) {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            children.add(child);
        }
        return children;
    }

    @NonNull
    @SuppressWarnings("WeakerAccess")
    static ActionFilter extractFilter(List<View> children) {
        // The first filter view in child order wins, and any later ones are ignored.
        for (View child : children) {
            if (child instanceof SolleVikFilterView) {
                SolleVikFilterView filterView = (SolleVikFilterView) child;
                return filterView.getFilter();
            }
        }
        // With no filter view, a ConstantFilter built with true is returned, so the result is
        // never null.
        return new ConstantFilter(true);
    }

    /**
     * Gathers the action of each direct child action view, in child order; the list is empty when
     * there are none.
     */
    static List<Action> extractNextActionCandidates(List<View> children) {
        List<Action> nextActionCandidates = new ArrayList<>();

        for (View child : children) {
            if (child instanceof SolleVikActionView) {
                SolleVikActionView actionView = (SolleVikActionView) child;
                nextActionCandidates.add(actionView.getAction());
            }
        }

        return nextActionCandidates;
    }

    private SolleVikActionViewUtils() {
    }

    static final String ds_termsAcceptanceCheckboxInverse = "ds_termsAcceptanceCheckboxInverse";
    static final String ds_termsAcceptanceCheckbox = "ds_termsAcceptanceCheckbox";
}
