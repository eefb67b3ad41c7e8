/*
 * Binds a target view id to a survey question id. When inflation finishes, it builds a
 * SurveySeekBarAction from them, together with the next-action candidates and filter found among
 * its children. The question id is required. A missing one fails at construction when the view is
 * shown in a layout tool, and otherwise fails when onFinishInflate runs. getAction throws until
 * the action exists.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.SurveySeekBarAction;

import filters.ActionFilter;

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
 * Survey seek bar action view
 */
public class SolleVikSurveySeekBarActionView extends ViewGroup implements SolleVikActionView {

    /**
     * Each constant repeats the name of an XML attribute read in extractAttributes.
     */
    public final static String ds_surveySeekBarActionTarget = "ds_target"; // resource id
    public final static String ds_surveySeekBarQuestionId = "ds_surveySeekBarQuestionId";

    /**
     * 0 when the ds_target attribute is absent.
     */
    @IdRes private int targetResId;
    /**
     * Null when the attribute is absent, and onFinishInflate refuses to build the action without
     * it.
     */
    private String surveySeekBarQuestionId;

    private SurveySeekBarAction action;

    @SuppressWarnings("unused")
    public SolleVikSurveySeekBarActionView(Context context) {
        super(context);
        this.extractAttributes(context, null, 0);
    }

    public SolleVikSurveySeekBarActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.extractAttributes(context, attrs, 0);
    }

    public SolleVikSurveySeekBarActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.extractAttributes(context, attrs, defStyleAttr);
    }

    private void extractAttributes(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SolleVikSurveySeekBarActionView, defStyleAttr, 0);
        this.targetResId = typedArray.getResourceId(R.styleable.SolleVikSurveySeekBarActionView_ds_target, 0);
        this.surveySeekBarQuestionId = typedArray.getString(R.styleable.SolleVikSurveySeekBarActionView_ds_surveySeekBarQuestionId);
        // isInEditMode is true when the view is drawn by a development tool, so a missing id shows
        // up there as an early failure. On a device, the missing id is reported later by
        // onFinishInflate.
        if (this.surveySeekBarQuestionId == null && isInEditMode()) {
            throw new IllegalStateException("surveySeekBarQuestionId must not be null");
        }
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
        ActionFilter filter = SolleVikActionViewUtils.extractFilter(children);
        // When this throws, action stays null and getAction keeps throwing afterwards.
        if (surveySeekBarQuestionId == null) {
            throw new IllegalStateException("surveySeekBarQuestionId must not be null");
        }
        action = new SurveySeekBarAction(
                targetResId,
                surveySeekBarQuestionId,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                filter
        );
    }

    /**
     * Children are not positioned, and onFinishInflate reads them only to build the action.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing to do
    }

    /**
     * Accepts null, but a null id that is still set when onFinishInflate runs makes it throw.
     * Calls made after the build do not change the action.
     */
    public void setSurveySeekBarQuestionId(@Nullable String surveySeekBarQuestionId) {
        this.surveySeekBarQuestionId = surveySeekBarQuestionId;
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

}
