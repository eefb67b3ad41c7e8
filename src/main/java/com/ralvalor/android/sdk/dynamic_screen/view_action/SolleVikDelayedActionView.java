/*
 * Container view that builds a DelayAction when inflated from XML. The action holds a target id, a
 * delay in milliseconds, the actions of nested action views and an optional nested filter view.
 * Target and delay come from attributes or setters. They are copied into the action in
 * onFinishInflate. getAction returns whatever is stored, so it gives null before then. Because
 * onLayout is empty, children are never positioned.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.DelayAction;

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

public class SolleVikDelayedActionView extends ViewGroup implements SolleVikActionView {

    public static final String ds_buyActionTarget = SolleVikActionViewUtils.ds_target;
    public static final String ds_delayMs = "ds_delayMs";

    public SolleVikDelayedActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikDelayedActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikDelayedActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    private void extractAttributes(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            @AttrRes int defStyleAttr) {

        // With a null attribute set, as from the one-argument constructor, only the default style
        // can supply values.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SolleVikDelayedActionView, defStyleAttr, 0);

        // A missing ds_target yields 0.
        targetResId = typedArray.getResourceId(R.styleable.SolleVikDelayedActionView_ds_target, 0);
        // Read as an int and widened to long, so ds_delayMs="1500" gives 1500L; if absent, the
        // delay is 0.
        delayMs = typedArray.getInt(R.styleable.SolleVikDelayedActionView_ds_delayMs, 0);

        // The TypedArray is recycled at once, and no field keeps it.
        typedArray.recycle();
    }

    /**
     * Children get no positions; they are only read as action and filter definitions.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    private DelayAction action;
    @IdRes
    private int targetResId;
    /**
     * This initializer runs before the constructor body, so the value read in extractAttributes
     * replaces it.
     */
    private long delayMs = 0;

    @Override
    public Action getAction() {
        // Returns null until onFinishInflate has built the action.
        return action;
    }

    /**
     * Takes effect only before onFinishInflate, because the action copies the target then.
     */
    @SuppressWarnings("unused")
    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

    /**
     * Takes effect only before onFinishInflate, and unlike the attribute it accepts the full long
     * range.
     */
    @SuppressWarnings("unused")
    public void setDelayMs(long delayMs) {
        this.delayMs = delayMs;
    }

    @Override
    protected void onFinishInflate() {
        // By now the inflater has finished each nested child, so their getAction calls succeed.
        super.onFinishInflate();

        final List<View> children = SolleVikActionViewUtils.collectChildren(this);
        action = new DelayAction(
                targetResId,
                delayMs,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children)
        );
    }
}
