/*
 * Drives the course lesson screen: its title comes from the current lesson's type, and its
 * developer panel (last detected key, history, filter, beat count) appears only in developer mode
 * while a lesson is loaded. attach stores the screen, clears the key history, subscribes to
 * detection, course, lesson, developer mode and metronome settings changes, then renders once;
 * every callback reruns updateTitle or updateScreen, which throw if no screen is attached. detach
 * reverses each subscription and clears the history. The remaining overrides are user actions that
 * touch the engine, filter, chord player, hand view or developer reveal flag.
 */
package chords.detection.course

import androidx.lifecycle.Observer
import app.audio.chordplayer.ChordPlayerManager
import app.chords.Lesson
import app.chords.CyriRioCourse
import app.chords.CyriRioCourseManager
import app.chords.hand.LessonHandViewManager
import app.ixranor.LessonEngineManager
import app.metronome.MetronomeViewModel
import app.music.ChordLibrary
import app.music.ChordsKey.MusicKey
import app.toast.MessageSink
import audio.filter.CyriRioManager
import com.ralvalor.android.apps.guitartuner.R
import developer.mode.DeveloperModeManager
import resources.StringManager

internal class CyriRioCourseScreenPresenter(
    private val cyriRioCourseManager: CyriRioCourseManager,
    private val cyriRioCourseLessonEngineManager: LessonEngineManager,
    private val cyriRioCourseLessonHandViewManager: LessonHandViewManager,
    private val cyriRioCourseLessonViewManager: LessonViewManager,
    private val cyriRioManager: CyriRioManager,
    private val chordsKeyProvider: ChordLibrary,
    private val developerModeManager: DeveloperModeManager,
    private val metronomeAudioEngine: MetronomeViewModel,
    private val chordPlayerManager: ChordPlayerManager,
    private val stringManager: StringManager,
    private val toastManager: MessageSink
) : CyriRioCoursePresenterContract {

    /**
     * Non-null only between attach and detach.
     */
    private var screen: CyriRioScreen? = null
    private val detectionListener = createDetectionListener()
    private val lessonListener = createLessonListener()
    private val courseListener = createCourseListener()
    private val developerModeListener = createDeveloperModeListener()
    private val observer = createObserver()
    /**
     * Keys detected in developer mode, oldest first; cleared on both attach and detach.
     */
    private val eventHistory = ArrayList<MusicKey>()
    private var showingHistory = false


    private fun updateTitle() {
        val screen = screen ?: error("screen is null")
        // With no current lesson the previous title is left unchanged.
        val lesson = getCurrentLesson() ?: return
        val title = when (lesson) {
            is Lesson.Learn -> ""
            is Lesson.Sequence -> stringManager.getString(R.string.O)
            is Lesson.TimedLesson.Chords -> stringManager.getString(R.string.P)
            is Lesson.TimedLesson.Track -> getCurrentLessonName() ?: ""
        }
        screen.setTitle(title)
    }

    private fun getCurrentLesson(): Lesson? {
        val lesson = cyriRioCourseLessonViewManager.getCurrentLesson() ?: return null
        // Maps the view state's lesson id to the full Lesson held by the course manager.
        return cyriRioCourseManager.getLesson(lesson.lessonId)
    }

    private fun createDetectionListener(): CyriRioManager.CyriRioListener {
        return object : CyriRioManager.CyriRioListener {
            override fun onKeyReset() {
                // nothing to log
                if (developerModeManager.isEnabled()) {
                    updateScreen()
                }
            }

            override fun onKeyDetected() {
                if (developerModeManager.isEnabled()) {
                    // Keys are recorded only while developer mode is on, so the history has gaps
                    // for periods when it was off.
                    eventHistory.add(cyriRioManager.getLastKey())
                    updateScreen()
                }
            }
        }
    }

    private fun createLessonListener(): LessonViewManager.IxraNorViewListener {
        return object : LessonViewManager.IxraNorViewListener {
            override fun onChanged() {
                updateTitle()
                updateScreen()
            }
        }
    }

    private fun createCourseListener(): CyriRioCourseManager.CyriRioCourseListener {
        return object : CyriRioCourseManager.CyriRioCourseListener {
            override fun onChanged() {
                updateTitle()
            }
        }
    }

    private fun findCurrentCourse(): CyriRioCourse? {
        val lesson = cyriRioCourseLessonViewManager.getCurrentLesson() ?: return null
        // For each course, gathers the lesson ids of all its chapters and checks for the current
        // id; the first matching course is returned, or null if none matches.
        return cyriRioCourseManager.getCourses().firstOrNull { course ->
            val ids = mutableListOf<String>()
            course.getChaptersIds().forEach { chapterId ->
                ids.addAll(cyriRioCourseManager.getChapter(chapterId).getLessonIds())
            }
            ids.contains(lesson.lessonId)
        }
    }

    private fun getCurrentLessonName(): String? {
        val lesson = cyriRioCourseLessonViewManager.getCurrentLesson()
            ?: return null
        val course = findCurrentCourse()
            ?: error("cannot be find course related to lesson id : ${lesson.lessonId}")
        return course.getTitle()
    }

    private fun createDeveloperModeListener(): DeveloperModeManager.DeveloperModeListener {
        return object : DeveloperModeManager.DeveloperModeListener {
            override fun onDeveloperModeChanged() {
                updateScreen()
            }
        }
    }

    private fun createObserver(): Observer<Int> {
        return Observer<Int> {
            updateScreen()
        }
    }

    private fun buildHistoryText(history: List<MusicKey>): String {
        return StringBuilder().apply {
            // Indices are taken before reversing, so the newest entry comes first with its
            // original number: keys A, B, C give "2. C", "1. B", "0. A", one per line.
            history.mapIndexed { index, musicKey ->
                "${index}. ${musicKey.getName()}\n"
            }.reversed().forEach {
                append(it)
            }
        }.toString()
    }

    private fun updateScreen() {
        val screen = screen ?: error("screen is null")
        // The panel is filled only when developer mode is on and a lesson is loaded; otherwise
        // every field is reset to null.
        if (developerModeManager.isEnabled() && cyriRioCourseLessonViewManager.getCurrentLesson() != null) {
            // Skips MusicKey.NONE entries, compared by identity, so only a real key is shown as
            // the last event.
            val lastEvent = eventHistory.lastOrNull { it !== MusicKey.NONE }
            val lastEventMessage = lastEvent?.getName() ?: "Not event received yet"
            screen.setLastEvent(lastEventMessage)
            if (showingHistory) {
                screen.setHistory(buildHistoryText(eventHistory))
            } else {
                screen.setHistory(null)
            }
            screen.setFilter(cyriRioManager.getFilter().name)
            screen.setActive(true)
            // Shows the metronome settings LiveData value, or the text "null" when it has none
            // yet.
            screen.setBeatCount(metronomeAudioEngine.getSettingsLive().value?.toString() ?: "null")
            screen.setDeveloperInfo(developerModeManager.isRevealed())
        } else {
            screen.setFilter(null)
            screen.setLastEvent(null)
            screen.setHistory(null)
            screen.setActive(false)
            screen.setBeatCount(null)
            screen.setDeveloperInfo(null)
        }
    }

    override fun detach() {
        cyriRioManager.removeListener(detectionListener)
        cyriRioCourseManager.removeListener(courseListener)
        cyriRioCourseLessonViewManager.removeListener(lessonListener)
        developerModeManager.removeListener(developerModeListener)
        // The observer was added with observeForever and is not bound to a lifecycle, so it must
        // be removed here explicitly.
        metronomeAudioEngine.getSettingsLive().removeObserver(observer)
        eventHistory.clear()
        screen = null
    }

    override fun unloadEngine() {
        // Nothing to unload when the engine reports no state.
        if (cyriRioCourseLessonEngineManager.getState() == null) {
            return
        }
        cyriRioCourseLessonEngineManager.unload()
    }

    override fun playRandomChord() {
        // Picks a random group from the library and then a random chord inside it; random throws
        // NoSuchElementException on an empty collection.
        val string = chordsKeyProvider.getChords().random()
        val chord = string.getChords().random()
        toastManager.show("Play : ${chordsKeyProvider.getLesson(chord.getChordId()).getName()} ${chord.getSuffix()}")
        chordPlayerManager.play(chord)
    }

    override fun toggleFilter() {
        // Flips between the two filters; the updated filter name reaches the screen through the
        // detection listener or the next updateScreen.
        val value = when (cyriRioManager.getFilter()) {
            CyriRioManager.Filter.NO_FILTER -> CyriRioManager.Filter.YOUGI_VERSION_1
            CyriRioManager.Filter.YOUGI_VERSION_1 -> CyriRioManager.Filter.NO_FILTER
        }
        cyriRioManager.setFilter(value)
    }

    override fun toggleShowHistory() {
        showingHistory = showingHistory.not()
        updateScreen()
    }

    override fun showHandView() {
        cyriRioCourseLessonHandViewManager.setVisibility(true)
    }

    override fun toggleDeveloperMode() {
        val value = developerModeManager.isRevealed()
        developerModeManager.setRevealed(value.not())
    }

    override fun attach(screen: CyriRioScreen) {
        if (this.screen != null) {
            error("Screen already attached")
        }
        this.screen = screen
        // Starts each attachment with an empty history, even if detach was never called.
        eventHistory.clear()
        cyriRioManager.addListener(detectionListener)
        cyriRioCourseManager.addListener(courseListener)
        cyriRioCourseLessonViewManager.addListener(lessonListener)
        developerModeManager.addListener(developerModeListener)
        // LiveData dispatches an existing value to a new observer right away, which calls
        // updateScreen, so the screen must already be assigned at this point.
        metronomeAudioEngine.getSettingsLive().observeForever(observer)
        updateTitle()
        updateScreen()
    }
}
