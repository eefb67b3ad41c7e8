/*
 * Builds an OfferPremiumPassAction from one ds_target resource id plus whatever the child views
 * yield. The constructors read the attribute, and setTargetResId may replace it. onFinishInflate
 * creates the action once the inflated children exist. getAction returns that object and throws
 * before it is made. onLayout is empty, so children are never positioned.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.OfferPremiumPassAction;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;

import com.ralvalor.android.sdk.dynamic_screen.R;

import java.util.List;

public class SolleVikOfferPremiumPassActionView extends ViewGroup implements SolleVikActionView {
    public static final String ds_offerPremiumPassActionTarget = "ds_target";

    @IdRes
    private int targetResId;

    private OfferPremiumPassAction action;

    public SolleVikOfferPremiumPassActionView(Context context) {
        super(context);
        extractAttrs(context, null);
    }

    public SolleVikOfferPremiumPassActionView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        extractAttrs(context, attributeSet);
    }

    public SolleVikOfferPremiumPassActionView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        extractAttrs(context, attributeSet);
    }

    private void extractAttrs(Context context, AttributeSet attrs) {
        // The styleable is looked up with defStyleAttr 0, so the style attribute given to the
        // three-argument constructor only reaches the ViewGroup superclass. A missing ds_target
        // yields 0.
        final TypedArray a =
                context.obtainStyledAttributes(
                        attrs, R.styleable.SolleVikOfferPremiumPassActionView, 0, 0);
        // The finally block recycles the array even if the read throws.
        try {
            targetResId = a.getResourceId(R.styleable.SolleVikOfferPremiumPassActionView_ds_target, 0);
        } finally {
            a.recycle();
        }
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
            throw new IllegalStateException("getAction should be called after inflate.");
        }
        return action;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> collectChildren = SolleVikActionViewUtils.collectChildren(this);
        // The action captures targetResId as it is now, so a later setTargetResId call does not
        // change what getAction returns.
        action = new OfferPremiumPassAction(
                targetResId,
                SolleVikActionViewUtils.extractNextActionCandidates(collectChildren),
                SolleVikActionViewUtils.extractFilter(collectChildren)
        );
    }
}
