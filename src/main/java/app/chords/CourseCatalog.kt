/*
 * Holds a fixed in-memory catalog of courses, chapters and lessons, and answers lookups on it once
 * it has been loaded. Loading is a one-shot sequence: initialize moves status from IDLE to
 * INITIALIZING and posts work through threadWorkerPost, which waits 100 ms and posts loadCatalog
 * through threadMainPost. loadCatalog fills the three maps, checks that every id referenced from
 * the course list resolves, then sets INITIALIZED. Each status change notifies the registered
 * listeners. Lookups throw IllegalStateException until then. Course order comes from
 * getAllCoursesId, and lesson order follows each course's chapter list, then each chapter's lesson
 * list.
 */
package app.chords

import androidx.annotation.RawRes
import app.handler.Poster
import app.mainthread.ThreadMainPost
import app.music.TunerController.MusicKey
import com.ralvalor.android.apps.guitartuner.R
import resources.StringManager

/**
 * Course catalog organizing all courses, their chapters and lessons, in course order.
 */
internal class CourseCatalog(
  private val stringManager: StringManager,
  private val threadMainPost: ThreadMainPost,
  private val threadWorkerPost: Poster
) : CyriRioCourseManager {
  /**
   * Listeners in insertion order; addListener keeps them free of duplicates, and setStatus calls
   * each one once per status change.
   */
  private val listeners = mutableListOf<CyriRioCourseManager.CyriRioCourseListener>()

  /**
   * These three maps start empty and are filled only by loadCatalog; entries are keyed by the same
   * id stored inside each value, as built by courseEntry, chapterEntry and the lesson builders.
   */
  private val courses = mutableMapOf<CourseId, CyriRioCourse>()
  private val chapters = mutableMapOf<ChapterId, CyriRioCourseChapter>()
  private val lessons = mutableMapOf<LessonId, Lesson>()

  /**
   * Moves only forward in the shown code: IDLE, then INITIALIZING in initialize, then INITIALIZED
   * at the end of loadCatalog.
   */
  private var status: CyriRioCourseManager.Status = CyriRioCourseManager.Status.IDLE

  /**
   * Walks course ids in getAllCoursesId order, then each course's chapter ids, then each chapter's
   * lesson ids, and throws IllegalStateException on the first id with no map entry. Courses not
   * listed in getAllCoursesId and lessons no chapter refers to are not visited.
   */
  private fun validateReferences() {

    val allStoredCourses = getAllCoursesId()

    allStoredCourses.forEach { courseId ->

      val course = courses[courseId]
        ?: error("courseId not found into courses catalog : $courseId")

      course.chaptersIds.forEach { chapterId ->

        val chapter = chapters[chapterId]
        // checkNotNull also smart-casts chapter to non-null, so lessonIds can be read on the next
        // step.
        checkNotNull(chapter) {
          "chapterId not found into chapters catalog : $chapterId"
        }

        chapter.lessonIds.forEach { lessonId ->
          lessons[lessonId]
            ?: error("lessonId not found into lessons catalog : $lessonId")
        }

      }

    }

  }

  /**
   * Every public getter goes through this, directly or via getCourses, getChapter and getLesson,
   * so a call before loading completes fails loudly instead of seeing empty maps.
   */
  private fun checkInitialized() {
    check(status == CyriRioCourseManager.Status.INITIALIZED) {
      "InitializationStatus not initialized, found: $status"
    }
  }

  /**
   * A missing id throws rather than returning null, so callers may rely on a non-null course.
   */
  override fun getCourse(courseId: CourseId): CyriRioCourse {
    checkInitialized()
    return courses[courseId] ?: error("Course not found with id: $courseId")
  }

  /**
   * Get course index into all chord course.
   * Return a 1 based value.
   * Index is depending course id order into all courses that are of type CHORD.
   * Tracks are ignored.
   *
   * e.g.:
   *
   * courses:
   * - course A, type = chord
   * - course B, type = track
   * - course C, type = chord
   *
   * Calling getChordCourseIndex on
   * - course A -> will return 1 (first)
   * - course B -> will return illegal state exception, only chord course are allowed
   * - course C -> will return 2 (second chord course)
   */
  override fun getChordCourseIndex(courseId: CourseId): Int {
    // Traced on the current catalog: getCourses yields 01, 02, 04, 03; filtering CHORDS leaves 01,
    // 02, 03, so course_id_03 sits at position 2 and returns 3. course_id_04 is TRACK, is filtered
    // out, and reaches the error below.
    return getCourses().let { courses ->
      val chordCourse = courses.filter { it.type == CyriRioCourse.CourseType.CHORDS }
      // The position is counted within the filtered list, so track courses placed before a chord
      // course do not push its index up.
      val courseIndex = chordCourse.indexOfFirst { it.courseId == courseId }
      if (courseIndex == -1) {
        error("course id not found in Catalog : $courseId")
      }
      // Converts the 0-based position into the 1-based value the contract promises.
      courseIndex + 1
    }
  }

  /**
   * This list, not the map order from buildCourses, sets the order of getCourses, getNextLesson
   * and getChordCourseIndex. Course 04 comes before 03 here, so course 03 is last.
   */
  private fun getAllCoursesId(): List<String> {
    return listOf(
        COURSE_ID_01,
        COURSE_ID_02,
        COURSE_ID_04,
        COURSE_ID_03
      )
  }

  /**
   * Each id is resolved through getCourse, so an id listed here but absent from the map throws
   * instead of being skipped.
   */
  override fun getCourses(): List<CyriRioCourse> {
    checkInitialized()

    return getAllCoursesId().map(this::getCourse)
  }

  override fun getChapter(chapterId: ChapterId): CyriRioCourseChapter {
    checkInitialized()
    return chapters[chapterId]
      ?: error("CourseChapter not found with id: $chapterId")
  }

  override fun getLesson(lessonId: LessonId): Lesson {
    checkInitialized()
    return lessons[lessonId]
      ?: error("CourseLesson not found with id: $lessonId")
  }

  /**
   * Builds the ordered lesson ids across all courses: 10 in course 01, 10 in course 02, 2 in
   * course 04 and 8 in course 03, 30 in all. Because course 04 is listed before 03, the lesson
   * after lesson_id_02_03_02 is lesson_id_04_01_01, and lesson_id_03_03_02 is the last.
   */
  override fun getNextLesson(lessonId: LessonId): Lesson? {
    // all lesson ids of all courses, in order
    val flatten = getCourses().flatMap { it.chaptersIds }
        .map {
          // getChapter throws if a course names an unknown chapter; after validateReferences
          // passes, every listed course's chapters resolve.
          getChapter(it)
        }.flatMap { it.lessonIds }

    // indexOf returns the first occurrence, so if one lesson id were listed in two chapters,
    // navigation would continue from the earlier one.
    val indexOfFirst = flatten.indexOf(lessonId)

    if (indexOfFirst == -1) {
      error("cannot be found lesson with id '$lessonId' into courses")
    } else {
      // Only the last position, size - 1, has no successor; for lesson_id_03_03_02, at index 29 of
      // 30, the method returns null.
      if (indexOfFirst < flatten.size - 1) {
        return getLesson(flatten[indexOfFirst + 1])
      } else {
        return null
      }
    }
  }

  /**
   * Removing a listener that was never added leaves the list unchanged.
   */
  override fun removeListener(listener: CyriRioCourseManager.CyriRioCourseListener) {
    listeners.remove(listener)
  }

  /**
   * The contains check prevents a listener from receiving onChanged twice for one status change.
   */
  override fun addListener(listener: CyriRioCourseManager.CyriRioCourseListener) {
    if (listeners.contains(listener)) return
    listeners.add(listener)
  }

  /**
   * Only the first call from IDLE starts loading; calls made while loading or after it finished
   * return without effect.
   */
  override fun initialize() {
    if (status != CyriRioCourseManager.Status.IDLE) {
      return
    }

    // Status changes before the post, so a second initialize arriving before the worker runs
    // already sees INITIALIZING and returns.
    setStatus(CyriRioCourseManager.Status.INITIALIZING)

    threadWorkerPost.post {
      initializeInBackground()
    }
  }

  /**
   * Runs on whatever threadWorkerPost executes. It blocks for 100 ms and then hands loading to
   * threadMainPost, so the maps and status are written only from the code threadMainPost runs.
   */
  private fun initializeInBackground() {
    Thread.sleep(100)

    threadMainPost.post {
      loadCatalog()
    }
  }

  /**
   * The order matters: all three maps must be filled before validateReferences reads them, and
   * INITIALIZED is set last, so listeners reacting to it can call the getters without hitting
   * checkInitialized.
   */
  private fun loadCatalog() {
    courses.putAll(buildCourses())
    chapters.putAll(buildChapters())
    lessons.putAll(buildLessons())

    validateReferences()

    setStatus(CyriRioCourseManager.Status.INITIALIZED)
  }

  /**
   * An unchanged status does not notify. onChanged carries no data, so listeners must query the
   * manager for the new state.
   */
  private fun setStatus(newStatus: CyriRioCourseManager.Status) {
    if (status == newStatus) return
    status = newStatus

    listeners.forEach {
      it.onChanged()
    }
  }

  /**
   * The three CHORDS courses take titles from string resources through stringManager; the TRACK
   * course uses a literal title. Each chaptersIds list sets chapter order within its course.
   */
  private fun buildCourses(): Map<CourseId, CyriRioCourse> {
    return mapOf(
      courseEntry(
        id = COURSE_ID_01,
        title = stringManager.getString(R.string.u),
        coverResId = R.drawable.U,
        chaptersIds = listOf(
          CHAPTER_ID_01_01,
          CHAPTER_ID_01_02,
          CHAPTER_ID_01_03
        ),
        type = CyriRioCourse.CourseType.CHORDS
      ),
      courseEntry(
        id = COURSE_ID_02,
        title = stringManager.getString(R.string.v),
        coverResId = R.drawable.V,
        chaptersIds = listOf(
          CHAPTER_ID_02_01,
          CHAPTER_ID_02_02,
          CHAPTER_ID_02_03
        ),
        type = CyriRioCourse.CourseType.CHORDS
      ),
      courseEntry(
        id = COURSE_ID_03,
        title = stringManager.getString(R.string.w),
        coverResId = R.drawable.W,
        chaptersIds = listOf(
          CHAPTER_ID_03_01,
          CHAPTER_ID_03_02,
          CHAPTER_ID_03_03
        ),
        type = CyriRioCourse.CourseType.CHORDS
      ),
      courseEntry(
        id = COURSE_ID_04,
        title = "Happy Birthday",
        coverResId = R.drawable.X,
        chaptersIds = listOf(
          CHAPTER_ID_04_01,
        ),
        type = CyriRioCourse.CourseType.TRACK
      )
    )
  }

  /**
   * The map key and courseId come from the same argument, so a course found by id always reports
   * that id.
   */
  private fun courseEntry(
    id: CourseId,
    title: String,
    coverResId: Int,
    chaptersIds: List<ChapterId>,
    type: CyriRioCourse.CourseType,
  ): Pair<CourseId, CyriRioCourse> {
    return id to CyriRioCourse(
      courseId = id,
      title = title,
      illustrationDrawableRes = coverResId,
      chaptersIds = chaptersIds,
      type = type
    )
  }

  /**
   * Each lessonsIds list sets lesson order inside a chapter, which getNextLesson follows. Every
   * chapter named by a course must appear here or validateReferences throws.
   */
  private fun buildChapters(): Map<ChapterId, CyriRioCourseChapter> {
    return mapOf(
      // Course 01 — Chapter 01-01
      chapterEntry(
        id = CHAPTER_ID_01_01,
        lessonsIds = listOf(
          LESSON_ID_01_01_01,
          LESSON_ID_01_01_02,
          LESSON_ID_01_01_03,
          LESSON_ID_01_01_04
        )
      ),

      // Course 01 — Chapter 01-02
      chapterEntry(
        id = CHAPTER_ID_01_02,
        lessonsIds = listOf(
          LESSON_ID_01_02_01,
          LESSON_ID_01_02_02,
          LESSON_ID_01_02_03,
          LESSON_ID_01_02_04
        )
      ),

      // Course 01 — Chapter 01-03
      chapterEntry(
        id = CHAPTER_ID_01_03,
        lessonsIds = listOf(
          LESSON_ID_01_03_01,
          LESSON_ID_01_03_02
        )
      ),

      // Course 02 — Chapter 02-01
      chapterEntry(
        id = CHAPTER_ID_02_01,
        lessonsIds = listOf(
          LESSON_ID_02_01_01,
          LESSON_ID_02_01_02,
          LESSON_ID_02_01_03,
          LESSON_ID_02_01_04
        )
      ),

      // Course 02 — Chapter 02-02
      chapterEntry(
        id = CHAPTER_ID_02_02,
        lessonsIds = listOf(
          LESSON_ID_02_02_01,
          LESSON_ID_02_02_02,
          LESSON_ID_02_02_03,
          LESSON_ID_02_02_04,
        )
      ),

      // Course 02 — Chapter 02-03
      chapterEntry(
        id = CHAPTER_ID_02_03,
        lessonsIds = listOf(
          LESSON_ID_02_03_01,
          LESSON_ID_02_03_02
        )
      ),

      // Course 03 — Chapter 03-01
      chapterEntry(
        id = CHAPTER_ID_03_01,
        lessonsIds = listOf(
          LESSON_ID_03_01_01,
          LESSON_ID_03_01_02,
          LESSON_ID_03_01_03
        )
      ),

      // Course 03 — Chapter 03-02
      chapterEntry(
        id = CHAPTER_ID_03_02,
        lessonsIds = listOf(
          LESSON_ID_03_02_01,
          LESSON_ID_03_02_02,
          LESSON_ID_03_02_03,
        )
      ),

      // Course 03 — Chapter 03-03
      chapterEntry(
        id = CHAPTER_ID_03_03,
        lessonsIds = listOf(
          LESSON_ID_03_03_01,
          LESSON_ID_03_03_02
        )
      ),

      // Course 04 — Chapter 04-01 : Happy Birthday
      chapterEntry(
        id = CHAPTER_ID_04_01,
        lessonsIds = listOf(
          LESSON_ID_04_01_01,
          LESSON_ID_04_01_02
        )
      )
    )
  }

  /**
   * Pairs the chapter id with a chapter built from it, keeping the map key and the stored id
   * equal.
   */
  private fun chapterEntry(
    id: ChapterId,
    lessonsIds: List<LessonId>
  ): Pair<ChapterId, CyriRioCourseChapter> {
    return id to CyriRioCourseChapter(id, lessonsIds)
  }

  /**
   * Four builders are used. The note, chord and tempo builders repeat their keys three times. The
   * score builder keeps its 16 keys as given, with one bpm value of 75, a raw audio resource and
   * THREE_FOUR_TIME. A mapOf duplicate key would keep only the last entry.
   */
  private fun buildLessons(): Map<LessonId, Lesson> {
    return mapOf(
      // Course 01
      // Chapter 01-01
      noteLessonEntry(
        id = LESSON_ID_01_01_01,
        keys = listOf(
          MusicKey.E_MINOR
        )
      ),
      noteLessonEntry(
        id = LESSON_ID_01_01_02,
        keys = listOf(
          MusicKey.A_MAJOR
        )
      ),
      chordLessonEntry(
        id = LESSON_ID_01_01_03,
        keys = listOf(
          MusicKey.E_MINOR,
          MusicKey.A_MAJOR
        )
      ),
      tempoLessonEntry(
        id = LESSON_ID_01_01_04,
        keys = listOf(
          MusicKey.E_MINOR,
          MusicKey.A_MAJOR
        )
      ),
      // Chapter 01-02
      noteLessonEntry(
        id = LESSON_ID_01_02_01,
        keys = listOf(
          MusicKey.E_MAJOR
        )
      ),
      noteLessonEntry(
        id = LESSON_ID_01_02_02,
        keys = listOf(
          MusicKey.A_MINOR
        )
      ),
      chordLessonEntry(
        id = LESSON_ID_01_02_03,
        keys = listOf(
          MusicKey.E_MAJOR,
          MusicKey.A_MINOR
        )
      ),
      tempoLessonEntry(
        id = LESSON_ID_01_02_04,
        keys = listOf(
          MusicKey.E_MAJOR,
          MusicKey.A_MINOR
        )
      ),
      chordLessonEntry(
        id = LESSON_ID_01_03_01,
        keys = listOf(
          MusicKey.E_MINOR,
          MusicKey.A_MAJOR,
          MusicKey.E_MAJOR,
          MusicKey.A_MINOR
        )
      ),
      tempoLessonEntry(
        id = LESSON_ID_01_03_02,
        keys = listOf(
          MusicKey.E_MINOR,
          MusicKey.A_MAJOR,
          MusicKey.E_MAJOR,
          MusicKey.A_MINOR
        )
      ),

      // Course 02 — Chapter 02-01
      noteLessonEntry(
        id = LESSON_ID_02_01_01,
        keys = listOf(
          MusicKey.C_MAJOR
        )
      ),
      noteLessonEntry(
        id = LESSON_ID_02_01_02,
        keys = listOf(
          MusicKey.D_MINOR
        )
      ),
      chordLessonEntry(
        id = LESSON_ID_02_01_03,
        keys = listOf(
          MusicKey.C_MAJOR,
          MusicKey.D_MINOR
        )
      ),
      tempoLessonEntry(
        id = LESSON_ID_02_01_04,
        keys = listOf(
          MusicKey.C_MAJOR,
          MusicKey.D_MINOR
        )
      ),

      // Course 02 — Chapter 02-02
      noteLessonEntry(
        id = LESSON_ID_02_02_01,
        keys = listOf(
          MusicKey.D_MAJOR
        )
      ),
      noteLessonEntry(
        id = LESSON_ID_02_02_02,
        keys = listOf(
          MusicKey.G_MAJOR
        )
      ),
      chordLessonEntry(
        id = LESSON_ID_02_02_03,
        keys = listOf(
          MusicKey.D_MAJOR,
          MusicKey.G_MAJOR
        )
      ),
      tempoLessonEntry(
        id = LESSON_ID_02_02_04,
        keys = listOf(
          MusicKey.D_MAJOR,
          MusicKey.G_MAJOR
        )
      ),
      chordLessonEntry(
        id = LESSON_ID_02_03_01,
        keys = listOf(
          MusicKey.D_MINOR,
          MusicKey.C_MAJOR,
          MusicKey.D_MAJOR,
          MusicKey.G_MAJOR
        )
      ),
      tempoLessonEntry(
        id = LESSON_ID_02_03_02,
        keys = listOf(
          MusicKey.D_MINOR,
          MusicKey.C_MAJOR,
          MusicKey.D_MAJOR,
          MusicKey.G_MAJOR
        )
      ),


      // Course 03 — Chapter 03-01
      noteLessonEntry(
        id = LESSON_ID_03_01_01,
        keys = listOf(
          MusicKey.F_MAJOR
        )
      ),
      chordLessonEntry(
        id = LESSON_ID_03_01_02,
        keys = listOf(
          MusicKey.F_MAJOR,
          MusicKey.A_MAJOR
        )
      ),
      tempoLessonEntry(
        id = LESSON_ID_03_01_03,
        keys = listOf(
          MusicKey.F_MAJOR,
          MusicKey.A_MAJOR
        )
      ),

      // Course 03 — Chapter 03-02
      noteLessonEntry(
        id = LESSON_ID_03_02_01,
        keys = listOf(
          MusicKey.B_MAJOR
        )
      ),
      chordLessonEntry(
        id = LESSON_ID_03_02_02,
        keys = listOf(
          MusicKey.B_MAJOR,
          MusicKey.E_MINOR
        )
      ),
      tempoLessonEntry(
        id = LESSON_ID_03_02_03,
        keys = listOf(
          MusicKey.B_MAJOR,
          MusicKey.E_MINOR
        )
      ),
      chordLessonEntry(
        id = LESSON_ID_03_03_01,
        keys = listOf(
          MusicKey.F_MAJOR,
          MusicKey.E_MINOR,
          MusicKey.A_MAJOR,
          MusicKey.B_MAJOR
        )
      ),
      tempoLessonEntry(
        id = LESSON_ID_03_03_02,
        keys = listOf(
          MusicKey.F_MAJOR,
          MusicKey.E_MINOR,
          MusicKey.A_MAJOR,
          MusicKey.B_MAJOR
        )
      ),

      // Course 04 — Chapter 04-01 : Happy Birthday
      chordLessonEntry(
        id = LESSON_ID_04_01_01,
        keys = listOf(
          MusicKey.G_MAJOR,
          MusicKey.D_MAJOR,
          MusicKey.C_MAJOR,
        ),
      ),
      scoreLessonEntry(
        id = LESSON_ID_04_01_02,
        keys = listOf(
          MusicKey.G_MAJOR,
          MusicKey.D_MAJOR,
          MusicKey.D_MAJOR,
          MusicKey.G_MAJOR,
          MusicKey.G_MAJOR,
          MusicKey.C_MAJOR,
          MusicKey.G_MAJOR,
          MusicKey.G_MAJOR,
          MusicKey.G_MAJOR,
          MusicKey.D_MAJOR,
          MusicKey.D_MAJOR,
          MusicKey.G_MAJOR,
          MusicKey.G_MAJOR,
          MusicKey.C_MAJOR,
          MusicKey.G_MAJOR,
          MusicKey.G_MAJOR,
        ),
        bpm = 75,
        audioId = R.raw.e,
        timeSignature = Lesson.TimedLesson.TimeSignature.THREE_FOUR_TIME
      ),
    )
  }

  /**
   * Repeats the given keys three times and wraps them as Lesson.Learn; for example, [E_MINOR]
   * becomes three E_MINOR entries.
   */
  private fun noteLessonEntry(
    id: LessonId,
    keys: List<MusicKey>
  ): Pair<LessonId, Lesson> {
    val updatedKeys = mutableListOf<MusicKey>()

    //x times
    for (x in 0 until 3) {
      updatedKeys.addAll(keys)
    }
    return id to Lesson.Learn(id, updatedKeys)
  }

  /**
   * Repeats the whole list, not each key, and wraps it as Lesson.Sequence. For example, [C_MAJOR,
   * D_MINOR] becomes C_MAJOR, D_MINOR, C_MAJOR, D_MINOR, C_MAJOR, D_MINOR.
   */
  private fun chordLessonEntry(
    id: LessonId,
    keys: List<MusicKey>
  ): Pair<LessonId, Lesson> {
    val updatedKeys = mutableListOf<MusicKey>()

    //x times
    for (x in 0 until 3) {
      updatedKeys.addAll(keys)
    }
    return id to Lesson.Sequence(id, updatedKeys)
  }

  /**
   * Uses the same threefold repetition as the other builders, but wraps the result as
   * TimedLesson.Chords with the fixed bpm steps 70, 88 and 120 shared by every tempo lesson.
   */
  private fun tempoLessonEntry(
    id: LessonId,
    keys: List<MusicKey>
  ): Pair<LessonId, Lesson> {
    val updatedKeys = mutableListOf<MusicKey>()

    //x times
    for (x in 0 until 3) {
      updatedKeys.addAll(keys)
    }
    return id to Lesson.TimedLesson.Chords(
      id,
      chords = updatedKeys,
      bpmBySteps = listOf(70, 88, 120)
    )
  }

  /**
   * Unlike the other builders, this passes keys through unrepeated and wraps the single bpm in a
   * one-element list, matching the bpm-steps list the chords variant takes.
   */
  private fun scoreLessonEntry(
    id: LessonId,
    keys: List<MusicKey>,
    @RawRes audioId: Int,
    bpm: Int,
    timeSignature: Lesson.TimedLesson.TimeSignature,
  ): Pair<LessonId, Lesson> {
    return id to Lesson.TimedLesson.Track(
      id,
      keys,
      listOf(bpm),
      audioId,
      timeSignature
    )
  }

  /**
   * These ids key all three maps and link courses to chapters and chapters to lessons; a
   * misspelled id surfaces as an IllegalStateException from validateReferences during loading.
   */
  companion object {
    private const val COURSE_ID_01 = "course_id_01"
    private const val COURSE_ID_02 = "course_id_02"
    private const val COURSE_ID_03 = "course_id_03"
    private const val COURSE_ID_04 = "course_id_04"

    private const val CHAPTER_ID_01_01 = "chapter_id_01_01"
    private const val CHAPTER_ID_01_02 = "chapter_id_01_02"
    private const val CHAPTER_ID_01_03 = "chapter_id_01_03"

    private const val CHAPTER_ID_02_01 = "chapter_id_02_01"
    private const val CHAPTER_ID_02_02 = "chapter_id_02_02"
    private const val CHAPTER_ID_02_03 = "chapter_id_02_03"

    private const val CHAPTER_ID_03_01 = "chapter_id_03_01"
    private const val CHAPTER_ID_03_02 = "chapter_id_03_02"
    private const val CHAPTER_ID_03_03 = "chapter_id_03_03"

    private const val CHAPTER_ID_04_01 = "chapter_id_04_01"

    private const val LESSON_ID_01_01_01 = "lesson_id_01_01_01"
    private const val LESSON_ID_01_01_02 = "lesson_id_01_01_02"
    private const val LESSON_ID_01_01_03 = "lesson_id_01_01_03"
    private const val LESSON_ID_01_01_04 = "lesson_id_01_01_04"
    private const val LESSON_ID_01_02_01 = "lesson_id_01_02_01"
    private const val LESSON_ID_01_02_02 = "lesson_id_01_02_02"
    private const val LESSON_ID_01_02_03 = "lesson_id_01_02_03"
    private const val LESSON_ID_01_02_04 = "lesson_id_01_02_04"

    private const val LESSON_ID_01_03_01 = "lesson_id_01_03_01"
    private const val LESSON_ID_01_03_02 = "lesson_id_01_03_02"

    private const val LESSON_ID_02_01_01 = "lesson_id_02_01_01"
    private const val LESSON_ID_02_01_02 = "lesson_id_02_01_02"
    private const val LESSON_ID_02_01_03 = "lesson_id_02_01_03"
    private const val LESSON_ID_02_01_04 = "lesson_id_02_01_04"

    private const val LESSON_ID_02_02_01 = "lesson_id_02_02_01"
    private const val LESSON_ID_02_02_02 = "lesson_id_02_02_02"
    private const val LESSON_ID_02_02_03 = "lesson_id_02_02_03"
    private const val LESSON_ID_02_02_04 = "lesson_id_02_02_04"

    private const val LESSON_ID_02_03_01 = "lesson_id_02_03_01"
    private const val LESSON_ID_02_03_02 = "lesson_id_02_03_02"

    private const val LESSON_ID_03_01_01 = "lesson_id_03_01_01"
    private const val LESSON_ID_03_01_02 = "lesson_id_03_01_02"
    private const val LESSON_ID_03_01_03 = "lesson_id_03_01_03"

    private const val LESSON_ID_03_02_01 = "lesson_id_03_02_01"
    private const val LESSON_ID_03_02_02 = "lesson_id_03_02_02"
    private const val LESSON_ID_03_02_03 = "lesson_id_03_02_03"

    private const val LESSON_ID_03_03_01 = "lesson_id_03_03_01"
    private const val LESSON_ID_03_03_02 = "lesson_id_03_03_02"

    private const val LESSON_ID_04_01_01 = "lesson_id_04_01_01"
    private const val LESSON_ID_04_01_02 = "lesson_id_04_01_02"
  }

}
