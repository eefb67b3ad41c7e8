/*
 * Checks three things about LessonProgressStoreImpl over the same SharedPreferences file.
 * Completion and best scores written by one store are read back by a new one, reads before
 * initialize throw, and old chord counts are migrated to scores. Each store gets a main-thread
 * executor and a background poster. initializedStore starts a store and waits, idling the main
 * looper, until a change notification finds that reads work.
 */
package lessons.progress

import android.content.Context
import android.os.Looper
import app.handler.BackgroundPosterFactory
import app.mainthread.MainThreadExecutorFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The course results store as LessonProgressStoreFactory builds it: main-thread state, worker-thread storage. */
@RunWith(RobolectricTestRunner::class)
class LessonProgressStoreImplTest {
    private val prefs = RuntimeEnvironment.getApplication()
        .getSharedPreferences("chords_detection_course_result", Context.MODE_PRIVATE)

    private fun waitFor(condition: () -> Boolean) {
        // Up to 500 rounds of running queued main-looper tasks and sleeping 5 ms, about 2.5 s,
        // before failing with timed out.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(5)
        }
        error("timed out")
    }

    private fun initializedStore(): CyriRioCourseResultManager {
        val store = LessonProgressStoreImpl(prefs, MainThreadExecutorFactory().create(), BackgroundPosterFactory().createPoster("test"))
        var ready = false
        store.addListener(object : CyriRioCourseResultManager.CyriRioCourseResultListener {
            override fun onChanged() {
                // isCompleted throws until initialization has finished, so a call that succeeds
                // marks the store ready; the empty id only probes that state.
                ready = runCatching { store.isCompleted("") }.isSuccess
            }
        })
        store.initialize()
        waitFor { ready }
        return store
    }

    @Test
    fun completedLessonsAndBestScoresAreKeptAcrossLaunches() {
        val store = initializedStore()
        store.markCompleted("01_01")
        store.updateHighestScore("01_02", 300)
        // A lower score does not replace the best one.
        store.updateHighestScore("01_02", 200)
        // Saving runs on the poster's thread, so the test waits until both keys are written before
        // building a second store.
        waitFor { prefs.contains("lessons_completed") && prefs.contains("lessons_highest_score") }

        val next = initializedStore()
        assertTrue(next.isCompleted("01_01"))
        // A score alone does not mark a lesson complete.
        assertFalse(next.isCompleted("01_02"))
        assertEquals(300, next.getHighestScore("01_02"))
        // A completed lesson with no recorded score gives null.
        assertNull(next.getHighestScore("01_01"))
    }

    @Test
    fun readsBeforeInitializationFailAndLegacyCountsBecomePoints() {
        val store = LessonProgressStoreImpl(prefs, MainThreadExecutorFactory().create(), BackgroundPosterFactory().createPoster("test"))
        assertThrows(IllegalStateException::class.java) { store.isCompleted("01_01") }

        // Old format: a best score of 250 for a, and chord counts of 3 for a and 2 for b.
        prefs.edit().putString("lessons_highest_score", "{\"a\":250}")
            .putString("lessons_highest_chords_validated", "{\"a\":3,\"b\":2}").commit()
        val migrated = initializedStore()
        // 3 counts become 300 and 2 become 200, so each count is worth 100 points; for a, 300
        // takes the place of the stored 250.
        assertEquals(300, migrated.getHighestScore("a"))
        assertEquals(200, migrated.getHighestScore("b"))
        // The old key is removed once it has been migrated.
        assertFalse(prefs.contains("lessons_highest_chords_validated"))
    }
}
