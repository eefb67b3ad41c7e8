/*
 * Container view that builds a CloseAction when inflated from XML. The action holds a target id,
 * the actions of nested action views and an optional nested filter view. The target comes from
 * ds_target or from setTargetResId. It is copied into the action in onFinishInflate, and getAction
 * throws before then. Because onLayout is empty, children are never given positions.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.CloseAction;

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

public class SolleVikCloseActionView extends ViewGroup implements SolleVikActionView {

    public static final String ds_closeActionTarget = SolleVikActionViewUtils.ds_target;

    public SolleVikCloseActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikCloseActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikCloseActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    private void extractAttributes(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            @AttrRes int defStyleAttr) {
        // With a null attribute set, as from the one-argument constructor, only the default style
        // can supply values.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SolleVikCloseActionView, defStyleAttr, 0);

        // A missing ds_target yields 0, which is passed on unchanged.
        targetResId = typedArray.getResourceId(R.styleable.SolleVikCloseActionView_ds_target, 0);

        // The TypedArray is recycled at once, and no field keeps it.
        typedArray.recycle();
    }

    /**
     * Stays null until onFinishInflate, which runs only when the view is inflated from XML.
     */
    private CloseAction action;
    @IdRes
    private int targetResId;

    /**
     * Children get no positions; they are only read as action and filter definitions.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public Action getAction() {
        // Thrown when the view was built in code, or is asked before inflation finished.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    /**
     * Takes effect only before onFinishInflate, because the action copies the target then.
     */
    @SuppressWarnings("unused")
    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

    @Override
    protected void onFinishInflate() {
        // By now the inflater has finished each nested child, so their getAction calls succeed.
        super.onFinishInflate();

        final List<View> children = SolleVikActionViewUtils.collectChildren(this);
        action = new CloseAction(
                targetResId,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children)
        );
    }
}
