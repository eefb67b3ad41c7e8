package app.chords

typealias CourseId = String
typealias ChapterId = String
typealias LessonId = String

/**
 * The chord-detection course catalog: courses, their chapters and lessons. Reads are allowed once
 * initialize has loaded it; listeners are told when its status changes.
 */
interface CyriRioCourseManager {
    fun initialize()

    fun getCourses(): List<CyriRioCourse>

    fun getCourse(courseId: CourseId): CyriRioCourse

    fun getChordCourseIndex(courseId: CourseId): Int

    fun getChapter(chapterId: ChapterId): CyriRioCourseChapter

    fun getLesson(lessonId: LessonId): Lesson

    fun getNextLesson(lessonId: LessonId): Lesson?

    fun addListener(listener: CyriRioCourseListener)

    fun removeListener(listener: CyriRioCourseListener)

    enum class Status {
        IDLE,
        INITIALIZING,
        INITIALIZED,
    }

    interface CyriRioCourseListener {
        fun onChanged()
    }
}
