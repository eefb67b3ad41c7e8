/*
 * Declares a ViewGroup that holds a RegisterFacebookAction. The action is described through XML
 * attributes and child views rather than drawn. Constructors copy the target id, checkbox id and
 * inverse flag from styled attributes into fields, and the setters can overwrite them.
 * onFinishInflate then snapshots those fields, together with values derived from the children,
 * into the action. getAction returns that object and fails if inflation has not finished.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.RegisterFacebookAction;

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

public class SolleVikRegisterFacebookActionView extends ViewGroup implements SolleVikActionView {

    /**
     * The target key holds "ds_target", the same value every action view in this package uses for
     * its target key.
     */
    public static final String ds_registerFacebookActionTarget = "ds_target";
    public static final String ds_registerFacebookActionTermsAcceptanceCheckbox = "ds_termsAcceptanceCheckbox";
    public static final String ds_registerFacebookActionTermsAcceptanceCheckboxInverse = "ds_termsAcceptanceCheckboxInverse";

    /**
     * View id of the action's target; 0 when the attribute is absent.
     */
    @IdRes
    private int targetResId;
    @IdRes
    private int termsAcceptanceCheckboxResId;
    private boolean termsAcceptanceCheckboxInverse;

    /**
     * Stays null until onFinishInflate builds it, which is what getAction checks.
     */
    private RegisterFacebookAction action;

    /**
     * Code-only constructor: with a null AttributeSet and no default style, each read falls back
     * to its default (0, 0, false).
     */
    public SolleVikRegisterFacebookActionView(Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }

    public SolleVikRegisterFacebookActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }

    public SolleVikRegisterFacebookActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs, defStyleAttr);
    }

    private void extractAttrs(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        // The TypedArray must be recycled once read, so every value is copied into a field before
        // the recycle call.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.registerFacebookAction, defStyleAttr, 0);
        targetResId = typedArray.getResourceId(R.styleable.registerFacebookActionTarget, 0);
        termsAcceptanceCheckboxResId = typedArray.getResourceId(R.styleable.registerFacebookActionTermsAcceptanceCheckbox, 0);
        termsAcceptanceCheckboxInverse = typedArray.getBoolean(R.styleable.registerFacebookActionTermsAcceptanceCheckboxInverse, false);
        typedArray.recycle();
    }

    /**
     * Empty layout pass: this group never positions its children, which are only read as data when
     * the action is built.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing to do
    }

    /**
     * Throws IllegalStateException until onFinishInflate has run, for example when the view was
     * built in code and never inflated.
     */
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
        // The children are collected once and the same list goes to both helpers.
        List<View> children = SolleVikActionViewUtils.collectChildren(this);

        action = new RegisterFacebookAction(
                targetResId,
                termsAcceptanceCheckboxResId,
                termsAcceptanceCheckboxInverse,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children));
    }

    /**
     * Setters only change fields; the ints and the boolean are copied into the action when it is
     * built, so calls after onFinishInflate have no effect on it.
     */
    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

    public void setTermsAcceptanceCheckboxResId(@IdRes int termsAcceptanceCheckboxResId) {
        this.termsAcceptanceCheckboxResId = termsAcceptanceCheckboxResId;
    }

    public void setTermsAcceptanceCheckboxInverse(boolean termsAcceptanceCheckboxInverse) {
        this.termsAcceptanceCheckboxInverse = termsAcceptanceCheckboxInverse;
    }
}
