/*
 * Checks how JalsaVikPresenter turns the chord attempts of a live chord-detection lesson from
 * FakeLessonEngine into ResultState values for its ChordResultSink.
 */
package app.chord2

import testing.FakeLessonEngine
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
    private val engine = FakeLessonEngine()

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
        // The third argument, 2, marks the asked attempt: index 2 has no result yet and shows
        // CURRENT, index 3 shows DEFAULT, and recorded results map to SUCCEED and FAILED.
        engine.currentLesson = ChordDetectionState("01_02", LessonStatus(LessonStatus.LessonStatusCode.LIVE), 2, attempts)
        presenter.start()
        // Clearing the lesson after start must not push again: shown holds exactly two lists, the
        // empty one first.
        engine.currentLesson = null

        assertEquals(
            listOf(emptyList(), listOf(ResultState.SUCCEED, ResultState.FAILED, ResultState.CURRENT, ResultState.DEFAULT)),
            shown
        )
    }
}
