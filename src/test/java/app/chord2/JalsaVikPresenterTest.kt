package app.chord2

import app.ixranor.LessonEngineManager
import app.ixranor.LessonEngineState
import app.ixranor.LessonEngineState.ChordDetectionState
import app.ixranor.LessonEngineState.ChordDetectionState.ChordAttempt
import app.ixranor.LessonEngineState.DetectionResult
import app.ixranor.LessonEngineState.LessonStatus
import app.music.TunerController.MusicKey
import org.junit.Assert.assertEquals
import org.junit.Test

class JalsaVikPresenterTest {
    private val engine = object : LessonEngineManager {
        val listeners = mutableListOf<LessonEngineManager.LessonEngineListener>()
        override var currentLesson: LessonEngineState? = null
            set(value) {
                val old = field
                field = value
                listeners.toList().forEach { it.onStateChanged(old) }
            }
        override fun addListener(listener: LessonEngineManager.LessonEngineListener) { listeners += listener }
        override fun removeListener(listener: LessonEngineManager.LessonEngineListener) { listeners -= listener }
        override fun load(lessonId: String) {}
        override fun start() {}
        override fun unload() {}
    }

    @Test
    fun eachChordOfTheSequenceShowsItsResultAndTheAskedOneIsCurrent() {
        val shown = mutableListOf<List<*>>()
        val presenter = JalsaVikPresenter(engine)
        presenter.setResultSink(object : ChordResultSink {
            override fun setChordResults(results: List<*>, clear: Boolean) { shown += results }
        })
        val attempts = listOf(
            ChordAttempt(MusicKey.C_MAJOR, DetectionResult.SUCCEED),
            ChordAttempt(MusicKey.G_MAJOR, DetectionResult.FAILED),
            ChordAttempt(MusicKey.A_MINOR, null),
            ChordAttempt(MusicKey.F_MAJOR, null),
        )
        engine.currentLesson = ChordDetectionState("01_02", LessonStatus(LessonStatus.LessonStatusCode.LIVE), 2, attempts)
        presenter.start()
        engine.currentLesson = null

        assertEquals(
            listOf(emptyList(), listOf(ResultState.SUCCEED, ResultState.FAILED, ResultState.CURRENT, ResultState.DEFAULT)),
            shown
        )
    }
}
