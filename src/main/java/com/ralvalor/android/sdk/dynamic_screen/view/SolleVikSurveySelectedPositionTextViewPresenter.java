/*
 * Keeps a survey position view's text in step with a question id and an answer id. Each id setter
 * and each window attach recomputes the text and pushes it to the Screen. While attached, a change
 * listener registered on the SurveyInternalManager re-renders only when the changed question is
 * the tracked one, and detaching unregisters it.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import app.di.ArgumentChecks;

import androidx.annotation.Nullable;

import java.util.List;

import app.survey.SurveyInternalManager;

class SolleVikSurveySelectedPositionTextViewPresenter implements
    SolleVikSurveySelectedPositionTextViewContract.UserAction {

    private final SolleVikSurveySelectedPositionTextViewContract.Screen screen;
    private final SurveyInternalManager surveyInternalManager;
    /**
     * A single instance is kept so that the object passed to removeChangeListener on detach is the
     * same one that was passed to addChangeListener on attach.
     */
    private final SurveyInternalManager.ChangeListener surveyInternalManagerListener =
        createSurveyInternalManagerListener();

    @Nullable
    private String questionId;
    @Nullable
    private String answerId;

    SolleVikSurveySelectedPositionTextViewPresenter(SolleVikSurveySelectedPositionTextViewContract.Screen screen,
        SurveyInternalManager surveyInternalManager) {
        ArgumentChecks.checkNotNull(screen);
        ArgumentChecks.checkNotNull(surveyInternalManager);

        this.screen = screen;
        this.surveyInternalManager = surveyInternalManager;
    }

    private SurveyInternalManager.ChangeListener createSurveyInternalManagerListener() {
        return new SurveyInternalManager.ChangeListener() {
            @Override
            public void onChanged(String questionId) {
                if (!questionId.equals(SolleVikSurveySelectedPositionTextViewPresenter.this.questionId)) {
                    return;
                }
                updateText();
            }
        };
    }

    /**
     * Returns the 1-based position of answerId in the question's answer list as text. It returns
     * an empty string when either id is unset or the answer is absent. For answers [a, b, c] and
     * answerId b, the loop returns "2".
     */
    private String createText() {
        // The fields are copied into locals so that the null checks and the lookup use the same
        // values.
        String questionId = this.questionId;
        String answerId = this.answerId;

        if (questionId == null || answerId == null) {
            return "";
        }

        List<String> answerIds = surveyInternalManager.getAnswers(questionId);

        int position = 1;
        for (String candidate : answerIds) {
            if (answerId.equals(candidate)) {
                return String.valueOf(position);
            }
            position++;
        }
        // Oops, if we end here it is because selected answer id was not found in the survey
        return "";
    }

    private void updateText() {
        screen.setText(createText());
    }

    @Override
    public void onAnswerIdSet(String answerId) {
        ArgumentChecks.checkNotNull(answerId);

        this.answerId = answerId;
        updateText();
    }

    @Override
    public void onAttachedToWindow() {
        surveyInternalManager.addChangeListener(surveyInternalManagerListener);
        // Renders on attach because survey changes made while the view was detached reached no
        // listener.
        updateText();
    }

    @Override
    public void onDetachedFromWindow() {
        surveyInternalManager.removeChangeListener(surveyInternalManagerListener);
    }

    @Override
    public void onQuestionIdSet(String questionId) {
        ArgumentChecks.checkNotNull(questionId);

        this.questionId = questionId;
        updateText();
    }

}
