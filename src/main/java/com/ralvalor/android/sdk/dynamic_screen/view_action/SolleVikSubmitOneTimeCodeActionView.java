/*
 * Holds three view ids, for the target, the code view and the email view, read from XML or set in
 * code. When inflation finishes, it packs them into a SubmitOneTimeCodeAction, together with the
 * next-action candidates and filter drawn from its children. getAction throws until that action
 * exists. The ids are copied by value at build time, so setters called after onFinishInflate leave
 * the built action unchanged.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.SubmitOneTimeCodeAction;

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
 * Submits a one-time code
 */
public class SolleVikSubmitOneTimeCodeActionView extends ViewGroup implements SolleVikActionView {

    /**
     * Repeat the names of the XML attributes read in extractAttrs.
     */
    public final static String ds_submitOneTimeCodeActionTarget = "ds_target";
    public final static String ds_submitOnetimeCodeActionCode = "ds_submitOnetimeCodeActionCode";
    public final static String ds_submitOnetimeCodeActionEmail = "ds_submitOnetimeCodeActionEmail";

    /**
     * Each defaults to 0 when its attribute is absent.
     */
    @IdRes private int targetResId;
    @IdRes private int codeResId;
    @IdRes private int emailResId;

    private SubmitOneTimeCodeAction action;

    public SolleVikSubmitOneTimeCodeActionView(Context context) {
        super(context);
        this.extractAttrs(context, null, 0);
    }

    public SolleVikSubmitOneTimeCodeActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.extractAttrs(context, attrs, 0);
    }

    public SolleVikSubmitOneTimeCodeActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.extractAttrs(context, attrs, defStyleAttr);
    }

    private void extractAttrs(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SolleVikSubmitOneTimeCodeActionView, defStyleAttr, 0);
        this.targetResId = typedArray.getResourceId(R.styleable.SolleVikSubmitOneTimeCodeActionView_ds_target, 0);
        this.codeResId = typedArray.getResourceId(R.styleable.SolleVikSubmitOneTimeCodeActionView_ds_submitOnetimeCodeActionCode, 0);
        this.emailResId = typedArray.getResourceId(R.styleable.SolleVikSubmitOneTimeCodeActionView_ds_submitOnetimeCodeActionEmail, 0);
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
        // All three ids are ints, so swapping them would still compile. The order must stay
        // target, code view, email view, then the candidates and filter taken from the children.
        action = new SubmitOneTimeCodeAction(
                targetResId,
                codeResId,
                emailResId,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children)
        );
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

    /**
     * Takes a view id, as its annotation shows, and not the code value. Like setEmail, it affects
     * only an action built by a later onFinishInflate.
     */
    public void setCode(@IdRes int codeResId) {
        this.codeResId = codeResId;
    }

    public void setEmail(@IdRes int emailResId) {
        this.emailResId = emailResId;
    }

    /**
     * Children are not positioned, and onFinishInflate reads them only to build the action.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing to do
    }
}
