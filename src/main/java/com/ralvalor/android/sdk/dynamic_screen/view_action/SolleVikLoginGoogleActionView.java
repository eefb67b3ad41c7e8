/*
 * Builds a plain CandidateAction, with no type of its own, from an XML-declared ViewGroup that has
 * only a target view id. The constructors read that id from styled attributes. After the children
 * are attached, onFinishInflate pairs it with the next-action candidates and filter taken from
 * those children. getAction throws until this has run, and setTargetResId matters only before it.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.CandidateAction;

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

public class SolleVikLoginGoogleActionView extends ViewGroup implements SolleVikActionView {

    //region XML attribute names (Take care to update attrs.xml in case of renaming)
    public static final String ds_loginActionTarget = "ds_target";
    //endregion

    @IdRes
    private int targetResId;
    /**
     * Null until onFinishInflate creates it, and getAction checks for that.
     */
    private CandidateAction action;

    public SolleVikLoginGoogleActionView(Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }

    public SolleVikLoginGoogleActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }

    public SolleVikLoginGoogleActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs, defStyleAttr);
    }

    /**
     * Shared by all three constructors, which pass the same arguments they received.
     */
    private void extractAttrs(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SolleVikLoginGoogleActionView, defStyleAttr, 0);

        // The fallback is the field's current value, which is still 0 while the constructor runs,
        // so a missing ds_target gives 0 here too.
        targetResId = a.getResourceId(R.styleable.SolleVikLoginGoogleActionView_ds_target, targetResId);

        // Recycled after the only value has been read.
        a.recycle();
    }

    @Override
    public Action getAction() {
        // Rejects calls that come before inflation has built the action.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    /**
     * Children are never laid out; they only serve as input to the action.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //nothing to do
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The list is gathered once and used for both the candidates and the filter.
        List<View> children = SolleVikActionViewUtils.collectChildren(this);
        action = new CandidateAction(
                targetResId, SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children)
        );
    }

    /**
     * Reaches the action only when set before onFinishInflate.
     */
    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }
}
