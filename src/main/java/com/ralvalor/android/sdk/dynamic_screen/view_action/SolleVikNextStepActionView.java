/*
 * Turns layout attributes into a DataAction that carries a target id, an event payload, a survey
 * question id, an animation duration and whatever the child views yield. The constructors read the
 * XML attributes, and the setters may then overwrite those fields. onFinishInflate runs once the
 * children of an inflated layout exist, and it builds the action from the field values held at
 * that moment. getAction only hands out that built object, so values set after inflation never
 * reach it. The view positions nothing, because onLayout is empty.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.DataAction;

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

public class SolleVikNextStepActionView extends ViewGroup implements SolleVikActionView {
    public static final String ds_nextStepActionTarget = "ds_target";
    public static final String ds_nextPageAnimationDurationMs = "ds_nextPageAnimationDurationMs";
    public static final String ds_nextActionEventPayload = "ds_nextActionEventPayload";
    /**
     * Holds the ds_survey_question_id attribute name that init reads into surveyQuestionId.
     */
    public static final String ds_nextStepSurveyQuestionId = "ds_survey_question_id";

    @IdRes
    private int targetResId;

    @Nullable
    private String surveyQuestionId;

    @Nullable
    private String eventPayload;

    /**
     * init does not read this from XML, so it stays 0 unless setAnimationDurationMs runs before
     * onFinishInflate.
     */
    private int animationDurationMs;

    private DataAction action;

    public SolleVikNextStepActionView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SolleVikNextStepActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SolleVikNextStepActionView(@NonNull Context context, @Nullable AttributeSet attrs,
                                           @AttrRes int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        init(context, attrs, defStyleAttrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs,
                      @AttrRes int defStyleAttrs) {
        // An attribute missing from the XML gives 0 for the target id and null for either string.
        // The array is recycled as soon as the three reads are done.
        final TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.SolleVikNextStepActionView, defStyleAttrs, 0);
        targetResId = typedArray.getResourceId(R.styleable.SolleVikNextStepActionView_ds_target, 0);
        surveyQuestionId = typedArray.getString(R.styleable.SolleVikNextStepActionView_ds_survey_question_id);
        eventPayload = typedArray.getString(R.styleable.SolleVikNextStepActionView_ds_nextActionEventPayload);
        typedArray.recycle();
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

    public void setSurveyQuestionId(@Nullable String surveyQuestionId) {
        this.surveyQuestionId = surveyQuestionId;
    }

    public void setEventPayload(@Nullable String eventPayload) {
        this.eventPayload = eventPayload;
    }

    public void setAnimationDurationMs(int animationDurationMs) {
        // Only negative values are rejected. For example, -1 throws, while 0 is accepted and is
        // also the value the field starts with.
        if (animationDurationMs < 0) {
            throw new IllegalStateException(
                    "ds_nextPageAnimationDurationMs can not be negative");
        }
        this.animationDurationMs = animationDurationMs;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // NOOP
    }

    @Override
    public Action getAction() {
        // action stays null until onFinishInflate runs. A view created with new in code does not
        // get that callback from the framework, so in that case this throws.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are gathered once, and the same list goes to both helper calls, so both see
        // the same views.
        final List<View> actionViews = SolleVikActionViewUtils.collectChildren(this);
        action = new DataAction(
                targetResId,
                eventPayload,
                surveyQuestionId,
                animationDurationMs,
                SolleVikActionViewUtils.extractNextActionCandidates(actionViews),
                SolleVikActionViewUtils.extractFilter(actionViews));
    }
}
