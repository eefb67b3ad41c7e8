/*
 * Holds two view ids, the target and the view that supplies the code, read from XML or set in
 * code. When inflation finishes, it turns them into a SubmitMagicLinkCodeAction, together with the
 * next-action candidates and filter drawn from its children. getAction throws until then. Both ids
 * are ints copied into the action at build time, so setters called after onFinishInflate leave the
 * built action unchanged.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.SubmitMagicLinkCodeAction;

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
 * Submits a magic link code
 */
public class SolleVikSubmitMagicLinkCodeActionView extends ViewGroup implements SolleVikActionView {

    /**
     * Repeat the names of the XML attributes read in extractAttrs.
     */
    public final static String ds_submitMagicLinkActionTarget = "ds_target";
    public final static String ds_submitMagicLinkActionCode = "ds_submitMagicLinkActionCode";

    /**
     * Each defaults to 0 when its attribute is absent.
     */
    @IdRes private int targetResId;
    @IdRes private int codeResId;

    private SubmitMagicLinkCodeAction action;

    public SolleVikSubmitMagicLinkCodeActionView(Context context) {
        super(context);
        this.extractAttrs(context, null, 0);
    }

    public SolleVikSubmitMagicLinkCodeActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.extractAttrs(context, attrs, 0);
    }

    public SolleVikSubmitMagicLinkCodeActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.extractAttrs(context, attrs, defStyleAttr);
    }

    private void extractAttrs(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SolleVikSubmitMagicLinkCodeActionView, defStyleAttr, 0);
        this.targetResId = typedArray.getResourceId(R.styleable.SolleVikSubmitMagicLinkCodeActionView_ds_target, 0);
        this.codeResId = typedArray.getResourceId(R.styleable.SolleVikSubmitMagicLinkCodeActionView_ds_submitMagicLinkActionCode, 0);
        typedArray.recycle();
    }

    @Override
    public Action getAction() {
        // A view built in code and never inflated keeps throwing here.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> children = SolleVikActionViewUtils.collectChildren(this);
        // Both ids are ints, so swapping the target and the code arguments would still compile.
        // The order must match the action's constructor.
        action = new SubmitMagicLinkCodeAction(
                targetResId,
                codeResId,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children)
        );
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

    public void setCodeResId(@IdRes int codeResId) {
        this.codeResId = codeResId;
    }

    /**
     * Children are not positioned, and onFinishInflate reads them only to build the action.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing to do
    }
}
