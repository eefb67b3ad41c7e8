/*
 * Builds a RegisterAction that carries a target id, the view ids given as ds_registerActionEmail,
 * ds_registerActionPassword and ds_termsAcceptanceCheckbox, and the
 * ds_termsAcceptanceCheckboxInverse flag. The constructors read all five attributes, and each has
 * a setter that can replace it before inflation finishes. onFinishInflate then builds the action
 * once, together with what the child views yield. getAction throws before that point. onLayout is
 * empty, so nothing is positioned.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.RegisterAction;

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

public class SolleVikRegisterActionView extends ViewGroup implements SolleVikActionView {
    public static final String ds_registerActionTarget = "ds_target";
    public static final String ds_registerActionEmail = "ds_registerActionEmail";
    public static final String ds_registerActionPassword = "ds_registerActionPassword";
    /**
     * The same attribute string is used by SolleVikRegisterAppleActionView for its inverse flag.
     */
    public static final String ds_registerActionTermsAcceptanceCheckboxInverse = "ds_termsAcceptanceCheckboxInverse";
    public static final String ds_registerActionTermsAcceptanceCheckbox = "ds_termsAcceptanceCheckbox";

    @IdRes
    private int targetResId;

    /**
     * Holds a view id, not text, and stays 0 when the attribute is absent.
     */
    @IdRes
    private int emailResId;

    @IdRes
    private int passwordResId;

    @IdRes
    private int termsAcceptanceCheckboxResId;

    /**
     * Stays false unless the XML or setTermsAcceptanceCheckboxInverse sets it before
     * onFinishInflate.
     */
    private boolean termsAcceptanceCheckboxInverse;

    private RegisterAction action;

    public SolleVikRegisterActionView(Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }

    public SolleVikRegisterActionView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        extractAttrs(context, attributeSet, 0);
    }

    public SolleVikRegisterActionView(@NonNull Context context, @Nullable AttributeSet attributeSet,
                                           @AttrRes int defStyleAttrs) {
        super(context, attributeSet, defStyleAttrs);
        extractAttrs(context, attributeSet, defStyleAttrs);
    }

    private void extractAttrs(@NonNull Context context, @Nullable AttributeSet attributeSet,
                              @AttrRes int defStyleAttrs) {
        final TypedArray a =
                context.obtainStyledAttributes(
                        attributeSet, R.styleable.SolleVikRegisterActionView, defStyleAttrs, 0);
        // Each read uses the field's current value as its fallback. extractAttrs runs inside the
        // constructor before any setter can run, so those fallbacks are still 0 and false. For
        // example, a missing email attribute leaves emailResId at 0.
        targetResId = a.getResourceId(R.styleable.SolleVikRegisterActionView_ds_target, targetResId);
        emailResId = a.getResourceId(R.styleable.SolleVikRegisterActionView_ds_registerActionEmail, emailResId);
        passwordResId = a.getResourceId(R.styleable.SolleVikRegisterActionView_ds_registerActionPassword, passwordResId);
        termsAcceptanceCheckboxResId = a.getResourceId(
                R.styleable.SolleVikRegisterActionView_ds_termsAcceptanceCheckbox, termsAcceptanceCheckboxResId);
        termsAcceptanceCheckboxInverse = a.getBoolean(
                R.styleable.SolleVikRegisterActionView_ds_termsAcceptanceCheckboxInverse, termsAcceptanceCheckboxInverse);
        a.recycle();
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

    /**
     * Takes a view id resource, not an email address, and stores it as emailResId.
     */
    public void setEmail(@IdRes int emailResId) {
        this.emailResId = emailResId;
    }

    /**
     * Takes a view id resource, not password text.
     */
    public void setPassword(@IdRes int passwordResId) {
        this.passwordResId = passwordResId;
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
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> collectChildren = SolleVikActionViewUtils.collectChildren(this);
        // All five values are captured at this point, so setters called after inflation do not
        // change the built action.
        action = new RegisterAction(
                targetResId,
                emailResId,
                passwordResId,
                termsAcceptanceCheckboxResId,
                termsAcceptanceCheckboxInverse,
                SolleVikActionViewUtils.extractNextActionCandidates(collectChildren),
                SolleVikActionViewUtils.extractFilter(collectChildren)
        );
    }
}
