/*
 * Reads a single ds_target attribute and, when inflation finishes, builds an InjectInputTextAction
 * for that target view together with next-action candidates and a filter taken from the child
 * views. The action exists only after onFinishInflate, so getAction throws before then, and
 * setTargetResId only matters if called first.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.InjectInputTextAction;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.AttrRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.android.sdk.dynamic_screen.R.styleable;

import java.util.List;

public class SolleVikInjectInputTextActionView extends ViewGroup implements SolleVikActionView {

    public static final String ds_inputTextActionTarget = "ds_target";

    /**
     * 0 when ds_target is absent.
     */
    @IdRes private int targetResId;

    private InjectInputTextAction action;

    public SolleVikInjectInputTextActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikInjectInputTextActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikInjectInputTextActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    private void extractAttributes(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        final int defaultStyle = 0;
        // A defaultStyle of 0 means no fallback style resource.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, styleable.SolleVikInjectInputTextActionView, defStyleAttr, defaultStyle);

        targetResId = typedArray.getResourceId(styleable.SolleVikInjectInputTextActionView_ds_target, 0);

        // Recycled after the only read; the array must not be used afterwards.
        typedArray.recycle();
    }

    @Override
    public Action getAction() {
        // IllegalStateException if called before onFinishInflate.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }

        return action;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Collected once, so the candidates and the filter come from the same child list.
        final List<View> children = SolleVikActionViewUtils.collectChildren(this);

        action = new InjectInputTextAction(
                targetResId,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children)
        );
    }

    /**
     * Children are not positioned; they only configure the action.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing to do.
    }

    /**
     * Has effect only before onFinishInflate, which copies the id into the action.
     */
    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }
}
