/*
 * Declares a ViewGroup that holds a RequestOneTimeCodeAction described by XML attributes and child
 * views. Constructors read a target id and an email view id into fields, and setters may replace
 * them. onFinishInflate builds the action from those ids and from the helper's next-action
 * candidates and filter. getAction returns the built action and throws until it exists.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.RequestOneTimeCodeAction;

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

public class SolleVikRequestOneTimeCodeActionView extends ViewGroup implements SolleVikActionView {

    /**
     * The target key has the shared value "ds_target"; the email key carries the action name.
     */
    public static final String ds_requestOneTimeCodeActionTarget = "ds_target";
    public static final String ds_requestOnetimeCodeActionEmail = "ds_requestOnetimeCodeActionEmail";

    @IdRes
    private int targetResId;

    /**
     * Id of the email view; 0 when no attribute or setter provides one.
     */
    @IdRes
    private int emailResId;

    private RequestOneTimeCodeAction action;

    /**
     * No AttributeSet, so both ids fall back to 0.
     */
    public SolleVikRequestOneTimeCodeActionView(Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }

    public SolleVikRequestOneTimeCodeActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }

    public SolleVikRequestOneTimeCodeActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs, defStyleAttr);
    }

    private void extractAttrs(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.requestOneTimeCodeAction, defStyleAttr, 0);
        targetResId = typedArray.getResourceId(R.styleable.requestOneTimeCodeActionTarget, 0);
        // Both ids are read before recycle because the TypedArray is unusable afterwards.
        emailResId = typedArray.getResourceId(R.styleable.requestOneTimeCodeActionEmail, 0);
        typedArray.recycle();
    }

    /**
     * Nothing is laid out; the children are only inspected.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing to do
    }

    @Override
    public Action getAction() {
        // Throws IllegalStateException when onFinishInflate has not yet created the action.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The same child list is handed to both helpers.
        List<View> children = SolleVikActionViewUtils.collectChildren(this);

        action = new RequestOneTimeCodeAction(
                targetResId,
                emailResId,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children));
    }

    /**
     * Stores a view id despite the name; effective only before onFinishInflate copies it.
     */
    public void setEmail(@IdRes int emailResId) {
        this.emailResId = emailResId;
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }
}
