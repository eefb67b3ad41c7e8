/*
 * Declares a ViewGroup that holds a RegisterWithoutPasswordAction described by XML attributes and
 * child views. Constructors read four settings into fields: the target id, the email view id, the
 * terms checkbox id and the inverse flag. The setters can replace any of them. onFinishInflate
 * freezes the fields, with the helper's next-action candidates and filter from the children, into
 * the action. getAction returns it once built and throws before that.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.RegisterWithoutPasswordAction;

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

public class SolleVikRegisterWithoutPasswordActionView extends ViewGroup implements SolleVikActionView {

    /**
     * The target and checkbox keys share their values with the other register views; only the
     * email key embeds this action's name.
     */
    public static final String ds_registerWithoutPasswordActionTarget = "ds_target";
    public static final String ds_registerWithoutPasswordActionTermsAcceptanceCheckbox = "ds_termsAcceptanceCheckbox";
    public static final String ds_registerWithoutPasswordActionTermsAcceptanceCheckboxInverse = "ds_termsAcceptanceCheckboxInverse";
    public static final String ds_registerWithoutPasswordActionEmail = "ds_registerWithoutPasswordActionEmail";

    @IdRes
    private int targetResId;
    @IdRes
    private int termsAcceptanceCheckboxResId;
    private boolean termsAcceptanceCheckboxInverse;
    /**
     * Id of the view supplying the email; 0 when unset.
     */
    @IdRes
    private int emailResId;

    /**
     * Null until onFinishInflate; getAction throws while it is null.
     */
    private RegisterWithoutPasswordAction action;

    /**
     * No AttributeSet means each field keeps its fallback value.
     */
    public SolleVikRegisterWithoutPasswordActionView(Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }

    public SolleVikRegisterWithoutPasswordActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }

    public SolleVikRegisterWithoutPasswordActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs, defStyleAttr);
    }

    private void extractAttrs(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.registerWithoutPasswordAction, defStyleAttr, 0);
        // Fallbacks are the fields' current values, which are still 0 or false during
        // construction, so missing attributes leave 0 or false.
        targetResId = typedArray.getResourceId(R.styleable.registerWithoutPasswordActionTarget, targetResId);
        emailResId = typedArray.getResourceId(R.styleable.registerWithoutPasswordActionEmail, emailResId);
        termsAcceptanceCheckboxResId = typedArray.getResourceId(R.styleable.registerWithoutPasswordActionTermsAcceptanceCheckbox, termsAcceptanceCheckboxResId);
        termsAcceptanceCheckboxInverse = typedArray.getBoolean(R.styleable.registerWithoutPasswordActionTermsAcceptanceCheckboxInverse, termsAcceptanceCheckboxInverse);
        // The values are read before recycling because the TypedArray cannot be used afterwards.
        typedArray.recycle();
    }

    /**
     * Layout does nothing, so the children are never placed on screen by this group.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing to do
    }

    @Override
    public Action getAction() {
        // Guards against use before inflation has completed.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A single child list is shared by both helper calls.
        List<View> children = SolleVikActionViewUtils.collectChildren(this);

        // Arguments go in the order target, email, checkbox id, inverse flag, which differs from
        // the field order; keep it aligned with the RegisterWithoutPasswordAction constructor.
        action = new RegisterWithoutPasswordAction(
                targetResId,
                emailResId,
                termsAcceptanceCheckboxResId,
                termsAcceptanceCheckboxInverse,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children));
    }

    /**
     * Takes a view id although named setEmail; it stores only the id.
     */
    public void setEmail(@IdRes int emailResId) {
        this.emailResId = emailResId;
    }

    /**
     * Like every setter here, it takes effect only if called before onFinishInflate, since values
     * are copied into the action there.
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
