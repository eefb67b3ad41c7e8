/*
 * Checks the learn lesson's content presenter against a fake engine in a two-chord lesson, C then
 * G. It covers what is drawn at attach, the feedback and hint toggles as results arrive, and the
 * chord played on request. A proxy library builds a chord from any id, while a recording player
 * and screen capture the output. Real string resources supply the hint texts, which is why the
 * test runs under Robolectric.
 */
package chords.lesson

import testing.FakeLessonEngine
import android.content.Context
import app.chord.player.ChordPlayerManager
import app.ixranor.LessonEngineManager
import app.ixranor.LessonEngineState
import app.ixranor.LessonEngineState.ChordDetectionState
import app.ixranor.LessonEngineState.ChordDetectionState.ChordAttempt
import app.ixranor.LessonEngineState.DetectionResult
import app.ixranor.LessonEngineState.LessonStatus
import app.music.Chord
import app.music.ChordLibrary
import app.music.TunerController.MusicKey
import developer.mode.DeveloperModeManager2
import java.lang.reflect.Proxy
import lessonlearn.ContentScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import resources.ContextStringProvider

@RunWith(RobolectricTestRunner::class)
class IxraNorPresenterTest {
    private val engine = FakeLessonEngine()

    /**
     * Builds a live state at the given step. The results apply to C and G by position, and a
     * missing one stays null.
     */
    private fun lesson(step: Int, vararg results: DetectionResult?) = ChordDetectionState(
        "01_01", LessonStatus(LessonStatus.LessonStatusCode.LIVE), step,
        listOf(MusicKey.C_MAJOR, MusicKey.G_MAJOR).mapIndexed { i, key -> ChordAttempt(key, results.getOrNull(i)) },
    )

    @Test
    fun theLearnLessonShowsTheAskedChordAndHidesItsHintOnceItIsPlayedRight() {
        val context = RuntimeEnvironment.getApplication()
        val developerMode = DeveloperModeManager2(
            context.getSharedPreferences("developer_mode_manager", Context.MODE_PRIVATE),
            object : app.toast.MessageSink { override fun show(message: String) {} },
        )
        // Any id gives a chord with that id and the name "chord" plus the id. Other calls answer
        // null.
        val library = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ChordLibrary::class.java)) { _, m, args ->
            if (m.name == "getChord") Chord(args!![0] as Int, "chord ${args[0]}", emptyList(), emptyList()) else null
        } as ChordLibrary
        val played = ArrayList<Chord>()
        val player = object : ChordPlayerManager {
            override fun playChord(chord: Chord) { played += chord }
            override fun stop() {}
        }
        val shown = ArrayList<String>()
        val screen = object : ContentScreen {
            override fun showCorrectFeedback() { shown += "correct" }
            override fun showWrongFeedback() { shown += "wrong" }
            override fun setChordNameText(text: String) { shown += "name $text" }
            override fun setPlayChordButtonVisible(visible: Boolean) { shown += "play button $visible" }
            override fun showChord(chordId: Int) { shown += "chord $chordId" }
            override fun animateStepHint(visible: Boolean) { shown += "hint $visible" }
            override fun setStepHintText(text: String) { shown += "hint text $text" }
        }
        val presenter = IxraNorPresenter(engine, library, developerMode, player, ContextStringProvider(context))
        // Set before attach, so attach draws step 0 at once.
        engine.currentLesson = lesson(0)

        presenter.attach(screen)
        // The chord shown is the key's id, 0 for C. The name reads "C" rather than the library's
        // "chord 0", so it does not come from the library.
        assertEquals(listOf("chord 0", "name C", "play button false", "hint text Play C", "hint true"), shown)

        shown.clear()
        engine.currentLesson = lesson(0, DetectionResult.FAILED)
        engine.currentLesson = lesson(0, DetectionResult.SUCCEED)
        // Only feedback and hint toggles are kept. FAILED shows wrong feedback, and SUCCEED hides
        // the hint and then shows correct feedback.
        assertEquals(listOf("wrong", "hint false", "correct"), shown.filter { it in setOf("wrong", "correct", "hint false", "hint true") })

        // Step 1 is the last of the two chords, so the hint reads "Last chord!".
        engine.currentLesson = lesson(1, DetectionResult.SUCCEED)
        presenter.playChord()
        assertEquals("name G", shown.last { it.startsWith("name") })
        assertEquals("hint text Last chord!", shown.last { it.startsWith("hint text") })
        // playChord plays the current step's chord, G, whose id is its key's offset.
        assertEquals(listOf(MusicKey.G_MAJOR.offset), played.map { it.chordId })
    }
}
