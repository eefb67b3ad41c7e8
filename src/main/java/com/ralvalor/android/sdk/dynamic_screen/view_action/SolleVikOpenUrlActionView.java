/*
 * Builds an OpenUrlAction from a target id, a URL string and what the child views yield. The
 * constructors mark the view as non-drawing and read both attributes, and setUrl or setTargetResId
 * may overwrite them before inflation finishes. onFinishInflate builds the action once. getAction
 * throws until then and afterwards returns that same object. onLayout is empty, so child views are
 * never positioned.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.OpenUrlAction;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;

import com.ralvalor.android.sdk.dynamic_screen.R;

import java.util.List;

public class SolleVikOpenUrlActionView extends ViewGroup implements SolleVikActionView {
    public static final String ds_openUrlActionUrl = "ds_openUrlActionUrl";
    public static final String ds_openUrlActionTarget = "ds_target";

    @IdRes
    private int targetResId;

    private OpenUrlAction action;

    private String url;

    public SolleVikOpenUrlActionView(Context context) {
        super(context);
        init(context, null);
    }

    public SolleVikOpenUrlActionView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    public SolleVikOpenUrlActionView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context, attributeSet);
    }

    private void init(Context context, AttributeSet attrs) {
        // Marks the view as drawing nothing itself, which lets the framework skip its onDraw pass.
        setWillNotDraw(true);
        extractAttrs(context, attrs);
    }

    private void extractAttrs(Context context, AttributeSet attrs) {
        // defStyleAttr is passed as 0, so the style attribute from the three-argument constructor
        // does not feed these values. An absent URL attribute leaves url null, and an absent
        // target leaves 0.
        final TypedArray a =
                context.obtainStyledAttributes(
                        attrs, R.styleable.SolleVikOpenUrlActionView, 0, 0);
        try {
            targetResId = a.getResourceId(R.styleable.SolleVikOpenUrlActionView_ds_target, 0);
            url = a.getString(R.styleable.SolleVikOpenUrlActionView_ds_openUrlActionUrl);
        } finally {
            a.recycle();
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // NOOP
    }

    @Override
    public Action getAction() {
        if (action == null) {
            throw new IllegalStateException("get Action should be called after inflate");
        }
        return action;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> collectChildren = SolleVikActionViewUtils.collectChildren(this);
        // url and targetResId are captured here. Calling setUrl or setTargetResId after inflation
        // leaves the built action unchanged.
        action = new OpenUrlAction(
                targetResId,
                url,
                SolleVikActionViewUtils.extractNextActionCandidates(collectChildren),
                SolleVikActionViewUtils.extractFilter(collectChildren)
        );
    }
}
