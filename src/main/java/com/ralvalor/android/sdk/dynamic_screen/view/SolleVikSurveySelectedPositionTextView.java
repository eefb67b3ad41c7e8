package com.ralvalor.android.sdk.dynamic_screen.view;

import app.di.AppContainer;
import app.di.ArgumentChecks;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.ralvalor.android.sdk.dynamic_screen.R;

/**
 * A TextView displaying the position of a given survey answer
 */
@Keep
public class SolleVikSurveySelectedPositionTextView extends AppCompatTextView {

    /**
     * Target answer id
     */
    @SuppressWarnings("WeakerAccess") // Public API
    public static final String ds_surveySelectedPositionAnswerId = "ds_surveySelectedPositionAnswerId";

    /**
     * Target question id
     */
    @SuppressWarnings("WeakerAccess") // Public API
    public static final String ds_surveySelectedPositionQuestionId = "ds_surveySelectedPositionQuestionId";

    /**
     * Built in a field initializer, which runs after the superclass constructor and before
     * extractAttributes. This way the edit-mode check works and the attribute callbacks find the
     * action ready.
     */
    private final SolleVikSurveySelectedPositionTextViewContract.UserAction userAction = createUserAction();

    /**
     * Dynamic Screen constructor
     */
    @SuppressWarnings("unused") // Public API
    public SolleVikSurveySelectedPositionTextView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    /**
     * Dynamic Screen constructor
     */
    @SuppressWarnings("unused") // Public API
    public SolleVikSurveySelectedPositionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    /**
     * Dynamic Screen constructor
     */
    @SuppressWarnings("unused") // Public API
    public SolleVikSurveySelectedPositionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    private SolleVikSurveySelectedPositionTextViewContract.Screen createScreen() {
        return new SolleVikSurveySelectedPositionTextViewContract.Screen() {
            @Override
            public void setText(String text) {
                SolleVikSurveySelectedPositionTextView.this.setText(text);
            }
        };
    }

    /**
     * In edit mode a do-nothing action is used, so the survey manager is never fetched and the
     * text stays as set.
     */
    private SolleVikSurveySelectedPositionTextViewContract.UserAction createUserAction() {
        if (isInEditMode()) {
            return new SolleVikSurveySelectedPositionTextViewContract.UserAction() {
                @Override
                public void onAnswerIdSet(String answerId) {
                    // No-op
                }

                @Override
                public void onAttachedToWindow() {
                    // No-op
                }

                @Override
                public void onDetachedFromWindow() {
                    // No-op
                }

                @Override
                public void onQuestionIdSet(String questionId) {
                    // No-op
                }
            };
        }
        return new SolleVikSurveySelectedPositionTextViewPresenter(
            createScreen(),
            AppContainer.getSurveyInternalManager()
        );
    }

    private void extractAttributes(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.T3, defStyle, 0);

        // Both attributes are optional. Each id that is set recomputes the text, and the text
        // stays empty until both are known.
        String questionId = a.getString(R.styleable.V3);
        if (questionId != null) {
            userAction.onQuestionIdSet(questionId);
        }
        String answerId = a.getString(R.styleable.U3);
        if (answerId != null) {
            userAction.onAnswerIdSet(answerId);
        }

        // The TypedArray must be recycled after the last read.
        a.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes to survey changes and refreshes the text, catching changes made while the
        // view was detached.
        userAction.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unsubscribes so the survey manager stops holding this view's listener once the view
        // leaves the window.
        userAction.onDetachedFromWindow();
    }

    /**
     * Set this to change the answer whose position in the survey is displayed.
     * <p>
     * Note that answerId matching is performed within the question of id {@link #setQuestionId(String)}.
     *
     * @param answerId
     *         Target answer's id.{@link NonNull}
     */
    public void setAnswerId(String answerId) {
        // Null is rejected here, before it reaches the presenter.
        ArgumentChecks.checkNotNull(answerId);
        userAction.onAnswerIdSet(answerId);
    }

    /**
     * Set this to change the question in which to display the position of selected answer.
     *
     * @param questionId
     *         Target question's id. {@link NonNull}
     */
    public void setQuestionId(String questionId) {
        ArgumentChecks.checkNotNull(questionId);
        userAction.onQuestionIdSet(questionId);
    }

}
