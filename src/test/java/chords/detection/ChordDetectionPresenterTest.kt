package chords.detection

import testing.fake
import app.ixranor.LessonEngineManager
import app.ixranor.LessonEngineState
import app.ixranor.LessonEngineState.DetectionResult
import app.ixranor.LessonEngineState.LessonResultState
import app.ixranor.LessonEngineState.LessonResultState.ChordEntry
import app.ixranor.LessonEngineState.LessonStatus
import app.music.TunerController.MusicKey
import app.timer.CyriRioTimeManager
import chordresult.DetectionStatus
import com.ralvalor.android.apps.guitartuner.R
import org.junit.Assert.assertEquals
import org.junit.Test

/** The timed lesson's results row: the icons of the current step's chords and the wait before the next step. */
class ChordDetectionPresenterTest {
    private fun chord(key: MusicKey, start: Long, result: DetectionResult?) =
        ChordEntry.Chord(key, start, 4000, start - 1000..start + 2000, result)

    @Test
    fun theRowShowsTheStepsResultsAndHidesUntilTheNextStepStarts() {
        // Two chords a step; the second step starts at 17000 after two rests.
        var state: LessonEngineState = LessonResultState(
            "03_02", LessonStatus(LessonStatus.LessonStatusCode.LIVE, 0), 25000, 2,
            listOf(
                ChordEntry.Rest(0, 4000),
                chord(MusicKey.C_MAJOR, 4000, DetectionResult.PERFECT), chord(MusicKey.G_MAJOR, 8000, DetectionResult.FAILED),
                ChordEntry.Rest(12000, 2500), ChordEntry.Rest(14500, 2500),
                chord(MusicKey.C_MAJOR, 17000, null), chord(MusicKey.G_MAJOR, 21000, null),
            ),
            listOf(1, 5),
        )
        var time = 9000L
        var listener: LessonEngineManager.LessonEngineListener? = null
        val engine = fake<LessonEngineManager> { name, args ->
            when (name) {
                "getCurrentLesson" -> state
                "addListener" -> { listener = args!![0] as LessonEngineManager.LessonEngineListener; null }
                else -> null
            }
        }
        val shown = mutableListOf<List<Any?>>()
        val presenter = ChordDetectionPresenter(engine, fake<CyriRioTimeManager> { name, _ -> if (name == "getCurrentTimeMs") time else null })

        presenter.attach(fake<DetectionStatus> { _, args -> shown += args!!.toList(); null })
        // The step being played: its results at once.
        assertEquals(listOf(listOf(R.drawable.chord_result_perfect, R.drawable.chord_result_failed), null, false), shown.last())

        // The engine moves on to the second step during the rests: its chords, shown when it starts.
        state = (state as LessonResultState).copy(status = LessonStatus(LessonStatus.LessonStatusCode.LIVE, 1))
        time = 15000L
        listener!!.onStateChanged(null)
        assertEquals(listOf(listOf(R.drawable.chord_result_none, R.drawable.chord_result_none), 2000L, false), shown.last())
    }
}
