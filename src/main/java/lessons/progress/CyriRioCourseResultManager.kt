package lessons.progress

/**
 * The learner's results in the chord-detection course: completed lessons and the best score of
 * each lesson. Reads are allowed once the status is INITIALIZED.
 */
interface CyriRioCourseResultManager {
    fun initialize()

    fun isCompleted(lessonId: String): Boolean

    fun markCompleted(lessonId: String)

    fun getHighestScore(lessonId: String): Int?

    fun updateHighestScore(lessonId: String, points: Int)

    fun addListener(listener: CyriRioCourseResultListener)

    fun removeListener(listener: CyriRioCourseResultListener)

    enum class LessonStatus {
        IDLE,
        INITIALIZING,
        INITIALIZED,
    }

    interface CyriRioCourseResultListener {
        fun onChanged()
    }
}
