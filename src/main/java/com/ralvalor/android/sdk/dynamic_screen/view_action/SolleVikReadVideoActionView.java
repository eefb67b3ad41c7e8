/*
 * Builds a ClosePopupAction from a single ds_target resource id plus what the child views yield.
 * The constructors read the attribute, and setTargetResId may overwrite it until inflation
 * finishes. onFinishInflate then creates the action, and getAction returns it. Before that
 * getAction throws IllegalStateException. onLayout is empty, so children are never placed.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.ClosePopupAction;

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

public class SolleVikReadVideoActionView extends ViewGroup implements SolleVikActionView {
    public static final String ds_readVideoActionTarget = "ds_target";

    @IdRes
    private int targetResId;

    private ClosePopupAction action;

    public SolleVikReadVideoActionView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SolleVikReadVideoActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SolleVikReadVideoActionView(@NonNull Context context, @Nullable AttributeSet attrs,
                                           @AttrRes int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        init(context, attrs, defStyleAttrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs,
                      @AttrRes int defStyleAttrs) {
        // A missing ds_target gives 0, and the array is recycled right after the read.
        final TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.SolleVikReadVideoActionView, defStyleAttrs, 0);
        targetResId = typedArray.getResourceId(R.styleable.SolleVikReadVideoActionView_ds_target, 0);
        typedArray.recycle();
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // NOOP
    }

    @Override
    public Action getAction() {
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final List<View> actionViews = SolleVikActionViewUtils.collectChildren(this);
        // The action is built once from the current targetResId, so later setter calls do not
        // reach the object getAction returns.
        action = new ClosePopupAction(
                targetResId,
                SolleVikActionViewUtils.extractNextActionCandidates(actionViews),
                SolleVikActionViewUtils.extractFilter(actionViews));
    }
}
