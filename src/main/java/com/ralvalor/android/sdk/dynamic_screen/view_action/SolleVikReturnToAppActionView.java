/*
 * Declares a ViewGroup that holds a ReturnToAppAction, configured by a single target attribute and
 * its child views. The constructors store the target id. onFinishInflate combines it with the
 * helper's next-action candidates and filter taken from the children. getAction returns the result
 * and throws if inflation has not finished.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.ReturnToAppAction;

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

public class SolleVikReturnToAppActionView extends ViewGroup implements SolleVikActionView {

    /**
     * Holds "ds_target", the same target key value as the other action views.
     */
    public static final String ds_returnToAppActionTarget = "ds_target";
    /**
     * 0 when the attribute is missing and no setter ran.
     */
    @IdRes
    private int targetResId;

    private ReturnToAppAction action;

    /**
     * With a null AttributeSet the target id becomes 0.
     */
    public SolleVikReturnToAppActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikReturnToAppActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikReturnToAppActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    private void extractAttributes(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.returnToAppAction, defStyleAttr, 0);
        targetResId = typedArray.getResourceId(R.styleable.returnToAppActionTarget, 0);
        // The id is copied out before recycling releases the TypedArray.
        typedArray.recycle();
    }

    /**
     * This group never positions its children.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing to do
    }

    @Override
    public Action getAction() {
        // Throws IllegalStateException until onFinishInflate has built the action.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children are gathered once and reused for both helper calls.
        List<View> children = SolleVikActionViewUtils.collectChildren(this);

        action = new ReturnToAppAction(
                targetResId,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children));
    }

    /**
     * Must run before onFinishInflate, since the id is copied into the action there.
     */
    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

}
