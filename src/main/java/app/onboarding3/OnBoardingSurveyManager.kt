package app.onboarding3

/**
 * A step of the onboarding survey that stays pending until the survey has been answered.
 */
interface OnBoardingSurveyManager {
    fun initialize()

    fun isPending(): Boolean

    fun reset()
}
