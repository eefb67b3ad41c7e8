/*
 * Declares a ViewGroup that reads a target id and an email view id from XML attributes, then, once
 * inflation finishes, bundles them with values derived from its child views into a
 * ForgetPasswordAction. Every constructor reads the attributes first; onFinishInflate then builds
 * the action, and getAction only succeeds after that point. The setters write the same fields the
 * attributes fill, so they shape the action only if called before onFinishInflate, since the
 * action receives copies of the int ids.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.ForgetPasswordAction;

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

/**
 * SolleVikActionView extension class for the forget password
 * action.
 */
public class SolleVikForgetPasswordActionView extends ViewGroup implements SolleVikActionView {

    // attribute names
    public static final String ds_forgetPasswordActionTarget = "ds_target";
    /**
     * Names the XML attribute whose resource id, read through the matching styleable entry,
     * becomes emailResId.
     */
    public static final String ds_forgetPasswordActionEmail = "ds_forgetPasswordActionEmail";

    // members
    @IdRes
    private int targetResId;
    @IdRes
    private int emailResId;
    /**
     * Stays null until onFinishInflate builds it; getAction relies on that null to detect a call
     * made too early.
     */
    private ForgetPasswordAction action;

    // region Constructors

    public SolleVikForgetPasswordActionView(Context context) {
        super(context);
        // Passing null attrs means no layout values are read, so missing attributes fall back to
        // 0.
        extractAttrs(context, null, 0);
    }

    public SolleVikForgetPasswordActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }

    public SolleVikForgetPasswordActionView(@NonNull Context context,
                                        @Nullable AttributeSet attrs,
                                        @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs, defStyleAttr);
    }

    // endregion

    // region attribute loading

    private void extractAttrs(@NonNull Context context,
                              @Nullable AttributeSet attrs,
                              @AttrRes int defStyleAttr) {

        // Resolves the declared attributes from the layout, the given default style attribute and
        // the theme; the array must be recycled once the reads below are done.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SolleVikForgetPasswordActionView, defStyleAttr, 0);
        // 0 is the fallback when ds_target is absent or not a resource reference.
        targetResId = array.getResourceId(R.styleable.SolleVikForgetPasswordActionView_ds_target, 0);
        emailResId = array.getResourceId(R.styleable.SolleVikForgetPasswordActionView_ds_forgetPasswordActionEmail, 0);
        array.recycle();
    }

    // endregion

    // region SolleVikActionView

    @Override
    public Action getAction() {
        if (action == null) {
            // Reached when onFinishInflate has not run, for example for a view created with new
            // instead of being inflated by LayoutInflater.
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> children = SolleVikActionViewUtils.collectChildren(this);
        // Children are read here because they are attached only once inflation has added them; the
        // ids captured now are copied into the action, so later setter calls do not change it.
        action = new ForgetPasswordAction(targetResId, emailResId, SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children));
    }

    // endregion

    // region Getters and setters

    public void setEmail(@IdRes int emailResId) {
        // Takes effect on the action only if called before onFinishInflate runs.
        this.emailResId = emailResId;
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

    // endregion

    // region Layout

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are never laid out
    }

    // endregion

}
