/*
 * Declares a ViewGroup that reads only a target id from XML and, when inflation finishes, turns it
 * and values derived from its child views into a SilentAction. Every constructor reads the
 * attribute, onFinishInflate builds the action once, and getAction throws if asked before that.
 * setTargetResId changes only the field, so it must run before inflation completes to reach the
 * action.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.SilentAction;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.AttrRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.android.sdk.dynamic_screen.R;

import java.util.List;

/**
 * SolleVikActionView extension class for the hide password
 * action.
 */
public class SolleVikHidePasswordActionView extends ViewGroup implements SolleVikActionView {

    // attribute names
    public static final String ds_hidePasswordActionTarget = "ds_target";

    // members
    @IdRes
    private int targetResId;
    /**
     * Null until onFinishInflate runs; the null check in getAction depends on this.
     */
    private SilentAction action;

    // region Constructors

    public SolleVikHidePasswordActionView(Context context) {
        super(context);
        // No layout attributes are available here, so targetResId normally stays at the 0
        // fallback.
        extractAttributes(context, null, 0);
    }

    public SolleVikHidePasswordActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikHidePasswordActionView(@NonNull Context context,
                                               @Nullable AttributeSet attrs,
                                               @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    // endregion

    // region attribute loading

    private void extractAttributes(@NonNull Context context,
                                   @Nullable AttributeSet attrs,
                                   @AttrRes int defStyleAttr) {

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SolleVikHidePasswordActionView, defStyleAttr, 0);
        // 0 is the fallback when no target is declared; it is passed to SilentAction unchanged.
        targetResId = array.getResourceId(R.styleable.SolleVikHidePasswordActionView_ds_target, 0);
        array.recycle();
    }

    // endregion

    // region SolleVikActionView

    @Override
    public Action getAction() {
        if (action == null) {
            // Thrown, for instance, for a view built with new rather than inflated, since the
            // framework then does not call onFinishInflate.
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> children = SolleVikActionViewUtils.collectChildren(this);
        // Children are gathered only now, after inflation has attached them.
        action = new SilentAction(targetResId, SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children));
    }

    // endregion

    // region Getters and setters

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

    // endregion

    // region Layout

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are never laid out
    }

    // endregion

}
