package com.ralvalor.android.sdk.dynamic_screen.view;

/**
 * Structural contract for the {@link SolleVikSurveySelectedPositionTextView}
 */
interface SolleVikSurveySelectedPositionTextViewContract {

    /**
     * Output side of the presenter; the view forwards the text straight to its own setText.
     */
    interface Screen {

        /**
         * Receives an empty string when there is no position to show.
         */
        void setText(String string);

    }

    /**
     * Exposed interface for Views.
     */
    interface UserAction {
        /**
         * Triggered when a the id of the answer whose position is targeted was set / changed
         *
         * @param answerId New answer id.
         */
        void onAnswerIdSet(String answerId);

        /**
         * Triggered when the WidgetView is attached to a window.
         */
        void onAttachedToWindow();

        /**
         * Triggered when the WidgetView is detached from a window.
         */
        void onDetachedFromWindow();

        /**
         * Triggered when the if of the question containing the answers was set / changed
         *
         * @param questionId New question id.
         */
        void onQuestionIdSet(String questionId);
    }

}
