/*
 * Container view that builds a BareAction from a target id, the actions of its nested action views
 * and an optional nested filter view. The target id comes from the ds_target attribute or from
 * setTargetResId. The action is assembled only in onFinishInflate, and getAction throws before
 * that. Because onLayout is empty, children are never positioned. They serve only as definitions
 * that are read once.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.BareAction;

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

public class SolleVikAdsRewardActionView extends ViewGroup implements SolleVikActionView {

    public static final String ds_adsRewardActionTarget = SolleVikActionViewUtils.ds_target;

    public SolleVikAdsRewardActionView(@NonNull Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikAdsRewardActionView(
            @NonNull Context context,
            @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikAdsRewardActionView(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    private void extractAttributes(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            @AttrRes int defStyleAttr) {
        // With a null attribute set, as from the one-argument constructor, only the default style
        // can supply values.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SolleVikAdsRewardActionView, defStyleAttr, 0);

        // A missing ds_target yields 0, which is passed on to the action unchanged.
        targetResId = typedArray.getResourceId(R.styleable.SolleVikAdsRewardActionView_ds_target, 0);

        // The TypedArray is recycled as soon as it has been read, and no field keeps it.
        typedArray.recycle();
    }

    /**
     * Stays null until onFinishInflate, which runs only when the view is inflated from XML.
     */
    private BareAction action;
    @IdRes
    private int targetResId;

    /**
     * Children get no positions here; they are only read in onFinishInflate as action and filter
     * definitions.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public Action getAction() {
        if (action == null) {
            // Thrown when the view was built in code, or is asked before inflation finished.
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    /**
     * Has an effect only before onFinishInflate, because the action copies the target at that
     * moment.
     */
    @SuppressWarnings("unused")
    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

    @Override
    protected void onFinishInflate() {
        // By the time this runs, the inflater has already finished each nested child, so their
        // getAction calls succeed.
        super.onFinishInflate();

        final List<View> children = SolleVikActionViewUtils.collectChildren(this);
        action = new BareAction(
                targetResId,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children)
        );
    }
}
