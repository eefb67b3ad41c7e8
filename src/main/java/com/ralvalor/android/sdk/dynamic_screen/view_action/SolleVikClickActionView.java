/*
 * Container view that builds a TextAction when inflated from XML. The action holds a target id, an
 * optional event payload string, the actions of nested action views and an optional nested filter
 * view. Target and payload come from attributes in the constructors, or from the setters. They are
 * copied into the action in onFinishInflate, and getAction throws before then. Because onLayout is
 * empty, children are never positioned.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.TextAction;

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

public class SolleVikClickActionView extends ViewGroup implements SolleVikActionView {

    public static final String ds_clickActionTarget = SolleVikActionViewUtils.ds_target;
    public static final String ds_clickActionEventPayload = "ds_clickActionEventPayload";

    public SolleVikClickActionView(@NonNull Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }

    public SolleVikClickActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }

    public SolleVikClickActionView(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs, defStyleAttr);
    }

    private void extractAttrs(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            @AttrRes int defStyleAttr) {

        // With a null attribute set, as from the one-argument constructor, only the default style
        // can supply values.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SolleVikClickActionView, defStyleAttr, 0);

        // A missing ds_target yields 0.
        targetResId = typedArray.getResourceId(R.styleable.SolleVikClickActionView_ds_target, 0);
        // Null when ds_clickActionEventPayload is absent; the null is passed to the action
        // unchanged.
        eventPayload = typedArray.getString(R.styleable.SolleVikClickActionView_ds_clickActionEventPayload);

        // The TypedArray is recycled at once, and no field keeps it.
        typedArray.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * Stays null until onFinishInflate, which runs only when the view is inflated from XML.
     */
    private TextAction action;
    @IdRes
    private int targetResId;
    @Nullable
    private String eventPayload;

    @Override
    public Action getAction() {
        if (action == null) {
            // Thrown when the view was built in code, or is asked before inflation finished.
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

    /**
     * Takes effect only before onFinishInflate; null clears any payload read from XML.
     */
    @SuppressWarnings("unused")
    public void setEventPayload(@Nullable String eventPayload) {
        this.eventPayload = eventPayload;
    }

    @Override
    protected void onFinishInflate() {
        // By now the inflater has finished each nested child, so their getAction calls succeed.
        super.onFinishInflate();

        final List<View> children = SolleVikActionViewUtils.collectChildren(this);
        action = new TextAction(
                targetResId,
                eventPayload,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children)
        );
    }
}
