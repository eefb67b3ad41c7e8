/*
 * Reads one target view id from XML or from a setter. When inflation finishes, it wraps that id
 * into a PlainAction together with the next-action candidates and filter taken from its children,
 * and getAction returns that action. getAction throws until the action is built. The id is copied
 * into the action at build time, so setTargetResId matters only before onFinishInflate.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.PlainAction;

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
 * Shows password
 */
public class SolleVikShowPasswordActionView extends ViewGroup implements SolleVikActionView {

    /**
     * Repeats the name of the XML attribute read for the target id.
     */
    public final static String ds_showPasswordActionTarget = "ds_target"; // resource id

    /**
     * 0 when the ds_target attribute is absent.
     */
    @IdRes private int targetResId;

    private PlainAction action;

    @SuppressWarnings("unused")
    public SolleVikShowPasswordActionView(Context context) {
        super(context);
        this.extractAttributes(context, null, 0);
    }

    public SolleVikShowPasswordActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.extractAttributes(context, attrs, 0);
    }

    public SolleVikShowPasswordActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.extractAttributes(context, attrs, defStyleAttr);
    }

    private void extractAttributes(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SolleVikShowPasswordActionView, defStyleAttr, 0);
        this.targetResId = typedArray.getResourceId(R.styleable.SolleVikShowPasswordActionView_ds_target, 0);
        typedArray.recycle();
    }

    /**
     * Children are not positioned, and onFinishInflate reads them only to build the action.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing to do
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
        action = new PlainAction(
                targetResId,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children)
        );
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }
}
