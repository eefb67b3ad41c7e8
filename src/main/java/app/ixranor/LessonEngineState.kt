package app.ixranor

/**
 * The state a lesson engine publishes to the lesson screens.
 */
sealed class LessonEngineState {

    /**
     * How one chord of a lesson was played: PERFECT is in time and SUCCEED is right but late.
     */
    enum class DetectionResult {
        SUCCEED,
        PERFECT,
        NOT_DETECTED,
        FAILED,
    }
}
