/*
 * Builds a RegisterAppleAction from a target id, a terms checkbox view id and a boolean inverse
 * flag, plus what the child views yield. The constructors read the three attributes, and the
 * setters may replace them before inflation finishes. onFinishInflate builds the action once.
 * getAction returns it and throws if it is called earlier. onLayout is empty, so child views are
 * not positioned by this container.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.RegisterAppleAction;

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

public class SolleVikRegisterAppleActionView extends ViewGroup implements SolleVikActionView {
    public static final String ds_registerAppleActionTarget = "ds_target";
    /**
     * These are the same attribute names that SolleVikRegisterActionView uses for its
     * checkbox.
     */
    public static final String ds_registerAppleActionTermsAcceptanceCheckbox = "ds_termsAcceptanceCheckbox";
    public static final String ds_registerAppleActionTermsAcceptanceCheckboxInverse = "ds_termsAcceptanceCheckboxInverse";

    @IdRes
    private int targetResId;

    /**
     * Set to 0 when ds_termsAcceptanceCheckbox is absent from the XML.
     */
    @IdRes
    private int termsAcceptanceCheckboxResId;

    /**
     * Stays false unless the XML or setTermsAcceptanceCheckboxInverse sets it before
     * onFinishInflate.
     */
    private boolean termsAcceptanceCheckboxInverse;

    private RegisterAppleAction action;

    public SolleVikRegisterAppleActionView(Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }

    public SolleVikRegisterAppleActionView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        extractAttrs(context, attributeSet, 0);
    }

    public SolleVikRegisterAppleActionView(Context context, AttributeSet attributeSet, int defStyleAttrs) {
        super(context, attributeSet, defStyleAttrs);
        extractAttrs(context, attributeSet, defStyleAttrs);
    }

    private void extractAttrs(@NonNull Context context, @Nullable AttributeSet attributeSet,
                              @AttrRes int defStyleAttrs) {
        // The fallbacks here are literal 0 and false rather than the fields' current values.
        // Because this runs during construction, that yields the same result as the field
        // defaults.
        final TypedArray a =
                context.obtainStyledAttributes(
                        attributeSet, R.styleable.SolleVikRegisterAppleActionView, defStyleAttrs, 0);
        targetResId = a.getResourceId(R.styleable.SolleVikRegisterAppleActionView_ds_target, 0);
        termsAcceptanceCheckboxResId = a.getResourceId(
                R.styleable.SolleVikRegisterAppleActionView_ds_termsAcceptanceCheckbox, 0);
        termsAcceptanceCheckboxInverse = a.getBoolean(
                R.styleable.SolleVikRegisterAppleActionView_ds_termsAcceptanceCheckboxInverse, false);
        a.recycle();
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

    public void setTermsAcceptanceCheckboxResId(@IdRes int termsAcceptanceCheckboxResId) {
        this.termsAcceptanceCheckboxResId = termsAcceptanceCheckboxResId;
    }

    public void setTermsAcceptanceCheckboxInverse(boolean termsAcceptanceCheckboxInverse) {
        this.termsAcceptanceCheckboxInverse = termsAcceptanceCheckboxInverse;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // NOOP
    }

    @Override
    public Action getAction() {
        // action is assigned only in onFinishInflate, so a view created with new in code and never
        // inflated throws here.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> collectChildren = SolleVikActionViewUtils.collectChildren(this);
        // The three values are captured now. Setters called after this point leave the returned
        // action unchanged.
        action = new RegisterAppleAction(
                targetResId,
                termsAcceptanceCheckboxResId,
                termsAcceptanceCheckboxInverse,
                SolleVikActionViewUtils.extractNextActionCandidates(collectChildren),
                SolleVikActionViewUtils.extractFilter(collectChildren)
        );
    }
}
