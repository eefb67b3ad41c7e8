/*
 * Declares a ViewGroup that holds a CounterAction built from a target id, a fade-in duration and
 * the view's children. Constructors read the two attributes into fields, and setters can override
 * them. onFinishInflate passes both fields, with the helper-derived next-action candidates and
 * filter, to the action. getAction returns it and throws if called first.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.CounterAction;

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

public class SolleVikShowActionView extends ViewGroup implements SolleVikActionView {

    /**
     * The target key reuses "ds_target"; the duration key has its own value.
     */
    public static final String ds_showActionTarget = "ds_target";
    public static final String ds_fadeInDurationInMilli = "ds_fadeInDurationInMilli";

    @IdRes
    private int targetResId;
    /**
     * Integer from the attribute, 0 when absent; for example an attribute value of 300 reaches the
     * CounterAction as 300.
     */
    private int fadeInDurationInMilli;

    private CounterAction action;

    /**
     * No AttributeSet, so the target and duration both stay 0.
     */
    public SolleVikShowActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikShowActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikShowActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    private void extractAttributes(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.showAction, defStyleAttr, 0);
        targetResId = typedArray.getResourceId(R.styleable.showActionTarget, 0);
        // Read as an int with default 0 before the array is recycled.
        fadeInDurationInMilli = typedArray.getInt(R.styleable.showActionFadeInDurationInMilli, 0);
        typedArray.recycle();
    }

    /**
     * This group does no layout of its children.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing to do
    }

    @Override
    public Action getAction() {
        // Throws IllegalStateException before onFinishInflate has built the action.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        List<View> children = SolleVikActionViewUtils.collectChildren(this);

        // Both ints are copied here; setters called after this point do not change the action.
        action = new CounterAction(
                targetResId,
                fadeInDurationInMilli,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children));
    }

    public void setFadeInDurationInMilli(int fadeInDurationInMilli) {
        this.fadeInDurationInMilli = fadeInDurationInMilli;
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }
}
