/*
 * Gathers the settings of a survey answer update: a target view id, question and answer ids, an
 * answer type of set, add, remove or toggle, what to do to the target (nothing or toggle
 * selected), and a default flag. extractAttributes reads these as XML integers, and the setters
 * accept them as strings, either names or digits. onFinishInflate packs them with the children's
 * next-action candidates and filter into a SurveyChoiceAction, which getAction returns. Unknown or
 * missing codes fall back to SET and NOTHING.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.SurveyChoiceAction;
import actions.SurveyChoiceAction.ActionOnTargetType;

import app.analytics.events.SurveyChoice.AnswerType;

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
 * Survey answer updater
 */
public class SolleVikSurveyChoiceActionView extends ViewGroup implements SolleVikActionView {

    /**
     * Each constant repeats the name of an XML attribute read in extractAttributes.
     */
    public final static String ds_surveyChoiceActionTarget = "ds_target"; // resource id
    public final static String ds_surveyChoiceQuestionId = "ds_surveyChoiceQuestionId";
    public final static String ds_surveyChoiceAnswerId = "ds_surveyChoiceAnswerId";
    public final static String ds_surveyChoiceAnswerType = "ds_surveyChoiceAnswerType";
    public final static String ds_surveyChoiceDefault = "ds_surveyChoiceDefault";
    public final static String ds_surveyChoiceActionOnTarget = "ds_surveyChoiceActionOnTarget";

    /**
     * 0 when the ds_target attribute is absent.
     */
    @IdRes private int targetResId;
    /**
     * Either id stays null when its attribute is absent and is passed to the action as it is.
     */
    private String surveyChoiceQuestionId;
    private String surveyChoiceAnswerId;
    /**
     * These starting values match the fallbacks used elsewhere, and extractAttributes overwrites
     * them in every constructor.
     */
    private AnswerType surveyAnswerType = AnswerType.SET;
    private ActionOnTargetType actionOnTargetType = ActionOnTargetType.NOTHING;
    private boolean surveyChoiceDefault = false;

    private SurveyChoiceAction action;

    @SuppressWarnings("unused")
    public SolleVikSurveyChoiceActionView(Context context) {
        super(context);
        this.extractAttributes(context, null, 0);
    }

    public SolleVikSurveyChoiceActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.extractAttributes(context, attrs, 0);
    }

    public SolleVikSurveyChoiceActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.extractAttributes(context, attrs, defStyleAttr);
    }

    private void extractAttributes(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SolleVikSurveyChoiceActionView, defStyleAttr, 0);
        this.targetResId = typedArray.getResourceId(R.styleable.SolleVikSurveyChoiceActionView_ds_target, 0);
        this.surveyChoiceQuestionId = typedArray.getString(R.styleable.SolleVikSurveyChoiceActionView_ds_surveyChoiceQuestionId);
        this.surveyChoiceAnswerId = typedArray.getString(R.styleable.SolleVikSurveyChoiceActionView_ds_surveyChoiceAnswerId);

        // 1: set, 2: add, 3: remove, 4: toggle
        int i = typedArray.getInteger(R.styleable.SolleVikSurveyChoiceActionView_ds_surveyChoiceAnswerType, 1);
        // A missing attribute reads as 1, and any value outside 1 to 4 falls back to SET, so the
        // type is never left null.
        switch (i) {
            case 1:
                surveyAnswerType = AnswerType.SET;
                break;
            case 2:
                surveyAnswerType = AnswerType.ADD;
                break;
            case 3:
                surveyAnswerType = AnswerType.REMOVE;
                break;
            case 4:
                surveyAnswerType = AnswerType.TOGGLE;
                break;
            default:
                surveyAnswerType = AnswerType.SET;
                break;
        }

        // 1: nothing, 2: toggle selected
        i = typedArray.getInteger(R.styleable.SolleVikSurveyChoiceActionView_ds_surveyChoiceActionOnTarget, 1);
        // A missing attribute reads as 1. Only 2 selects TOGGLE_SELECTED, and every other value
        // gives NOTHING.
        switch (i) {
            case 1:
                actionOnTargetType = ActionOnTargetType.NOTHING;
                break;
            case 2:
                actionOnTargetType = ActionOnTargetType.TOGGLE_SELECTED;
                break;
            default:
                actionOnTargetType = ActionOnTargetType.NOTHING;
                break;
        }

        // False when the attribute is absent.
        surveyChoiceDefault = typedArray.getBoolean(R.styleable.SolleVikSurveyChoiceActionView_ds_surveyChoiceDefault, false);

        typedArray.recycle();
    }

    @Override
    public Action getAction() {
        if (action == null) {
            // A view built in code and never inflated keeps throwing here.
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> children = SolleVikActionViewUtils.collectChildren(this);
        // Captures the field values at this moment. The setters only reassign fields, so calls
        // made after this do not alter the built action.
        action = new SurveyChoiceAction(
                targetResId,
                surveyChoiceQuestionId,
                surveyChoiceAnswerId,
                surveyAnswerType,
                actionOnTargetType,
                surveyChoiceDefault,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing to do
    }

    /**
     * Accepts either the named string or its numeric code as text. Example: "2" and
     * "survey_choice_action_on_target_toggle_selected" both give TOGGLE_SELECTED, while null, "1"
     * and any other text give NOTHING.
     */
    public void setActionOnTarget(@Nullable String surveyChoiceActionOnTarget) {
        if (surveyChoiceActionOnTarget == null) {
            actionOnTargetType = ActionOnTargetType.NOTHING;
            return;
        }

        if (surveyChoiceActionOnTarget.equals("survey_choice_action_on_target_toggle_selected")
            || surveyChoiceActionOnTarget.equals("2")) {
            actionOnTargetType = ActionOnTargetType.TOGGLE_SELECTED;
        } else {
            actionOnTargetType = ActionOnTargetType.NOTHING;
        }
    }

    public void setSurveyChoiceAnswerId(@Nullable String surveyChoiceAnswerId) {
        this.surveyChoiceAnswerId = surveyChoiceAnswerId;
    }

    /**
     * Follows the integer mapping of extractAttributes, but for text that is either a name or its
     * digit. Example: "3" gives REMOVE, "survey_choice_answer_toggle" gives TOGGLE, and "5" gives
     * SET. The null check must come first because a switch on a null String throws
     * NullPointerException.
     */
    public void setSurveyChoiceAnswerType(@Nullable String surveyChoiceAnswer) {
        if (surveyChoiceAnswer == null) {
            surveyAnswerType = AnswerType.SET;
            return;
        }

        switch (surveyChoiceAnswer) {
            case "survey_choice_answer_set":
            case "1":
                surveyAnswerType = AnswerType.SET;
                break;
            case "survey_choice_answer_add":
            case "2":
                surveyAnswerType = AnswerType.ADD;
                break;
            case "survey_choice_answer_remove":
            case "3":
                surveyAnswerType = AnswerType.REMOVE;
                break;
            case "survey_choice_answer_toggle":
            case "4":
                surveyAnswerType = AnswerType.TOGGLE;
                break;
            default:
                surveyAnswerType = AnswerType.SET;
                break;
        }
    }

    /**
     * Affects only an action built by a later onFinishInflate.
     */
    public void setSurveyChoiceDefault(boolean surveyChoiceDefault) {
        this.surveyChoiceDefault = surveyChoiceDefault;
    }

    public void setSurveyChoiceQuestionId(@Nullable String surveyChoiceQuestionId) {
        this.surveyChoiceQuestionId = surveyChoiceQuestionId;
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

}
