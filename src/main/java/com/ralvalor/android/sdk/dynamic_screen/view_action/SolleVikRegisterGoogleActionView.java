/*
 * Declares a ViewGroup that holds a RegisterGoogleAction configured by XML attributes and child
 * views. Constructors read the target id, the terms checkbox id and the inverse flag into fields,
 * and setters may replace them. onFinishInflate copies the fields into a new action along with the
 * next-action candidates and filter that the helper derives from the children. getAction returns
 * that action and throws while it is still unbuilt.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.RegisterGoogleAction;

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

public class SolleVikRegisterGoogleActionView extends ViewGroup implements SolleVikActionView {

    /**
     * The target key holds "ds_target", matching the target key of the other action views here.
     */
    public static final String ds_registerGoogleActionTarget = "ds_target";
    public static final String ds_registerGoogleActionTermsAcceptanceCheckbox = "ds_termsAcceptanceCheckbox";
    public static final String ds_registerGoogleActionTermsAcceptanceCheckboxInverse = "ds_termsAcceptanceCheckboxInverse";

    /**
     * Id of the target view; 0 if neither the attribute nor a setter supplies one.
     */
    @IdRes
    private int targetResId;
    @IdRes
    private int termsAcceptanceCheckboxResId;
    private boolean termsAcceptanceCheckboxInverse;

    /**
     * Null before onFinishInflate; getAction relies on that to detect early calls.
     */
    private RegisterGoogleAction action;

    /**
     * With a null AttributeSet every attribute read keeps its fallback.
     */
    public SolleVikRegisterGoogleActionView(Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }

    public SolleVikRegisterGoogleActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }

    public SolleVikRegisterGoogleActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs, defStyleAttr);
    }

    private void extractAttrs(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.registerGoogleAction, defStyleAttr, 0);
        // Each read falls back to the field's current value. Called from a constructor, the fields
        // still hold Java defaults, so an absent attribute gives 0 or false.
        targetResId = typedArray.getResourceId(R.styleable.registerGoogleActionTarget, targetResId);
        termsAcceptanceCheckboxResId = typedArray.getResourceId(R.styleable.registerGoogleActionTermsAcceptanceCheckbox, termsAcceptanceCheckboxResId);
        termsAcceptanceCheckboxInverse = typedArray.getBoolean(R.styleable.registerGoogleActionTermsAcceptanceCheckboxInverse, termsAcceptanceCheckboxInverse);
        // Recycling happens only after all three values are stored.
        typedArray.recycle();
    }

    /**
     * No child is ever positioned here; the children serve as input to the action.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing to do
    }

    /**
     * Throws IllegalStateException before onFinishInflate has created the action.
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
        // One child list feeds both helper calls.
        List<View> children = SolleVikActionViewUtils.collectChildren(this);

        action = new RegisterGoogleAction(
                targetResId,
                termsAcceptanceCheckboxResId,
                termsAcceptanceCheckboxInverse,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children));
    }

    /**
     * The action receives copies of these primitives in onFinishInflate, so setters must run
     * before then to matter.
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
