/*
 * Declares a ViewGroup that holds a BooleanFlagAction configured by XML attributes and child
 * views. Constructors read a target id and a looping flag into fields, and setters may replace
 * them. onFinishInflate wraps both values, with the next-action candidates and filter derived from
 * the children, in the action. getAction returns it and throws beforehand.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.BooleanFlagAction;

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

public class SolleVikSetVideoReaderLoopingActionView extends ViewGroup implements SolleVikActionView {

    /**
     * The target key shares "ds_target" with the other views; the looping key differs.
     */
    public static final String ds_setVideoReaderLoopingActionTarget = "ds_target";
    public static final String ds_setVideoReaderLoopingActionLooping = "ds_setVideoReaderLooping";

    @IdRes
    private int targetResId;
    /**
     * False unless the attribute or setVideoLooping sets it.
     */
    private boolean videoLooping;

    private BooleanFlagAction action;

    /**
     * A null AttributeSet leaves the target at 0 and the flag false.
     */
    public SolleVikSetVideoReaderLoopingActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikSetVideoReaderLoopingActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikSetVideoReaderLoopingActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    private void extractAttributes(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.setVideoReaderLoopingAction, defStyleAttr, 0);
        targetResId = typedArray.getResourceId(R.styleable.setVideoReaderLoopingActionTarget, 0);
        // Read with a false default, so an absent attribute gives a BooleanFlagAction carrying
        // false.
        videoLooping = typedArray.getBoolean(R.styleable.setVideoReaderLoopingActionLooping, false);
        // Recycled only after both values are stored.
        typedArray.recycle();
    }

    /**
     * The children are data for the action, not laid out.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing to do
    }

    @Override
    public Action getAction() {
        // Throws IllegalStateException while onFinishInflate has not run.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        List<View> children = SolleVikActionViewUtils.collectChildren(this);

        // The flag is passed as a value, so later setter calls do not reach this action.
        action = new BooleanFlagAction(
                targetResId,
                videoLooping,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children));
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

    /**
     * Effective only before onFinishInflate.
     */
    public void setVideoLooping(boolean videoLooping) {
        this.videoLooping = videoLooping;
    }
}
