/*
 * Moves ScreenControllerImpl through screens with a proxy TunerController that logs each
 * setPlaying argument and a lesson manager whose current lesson the test sets. Recording is
 * expected only on the tuner screens once RECORD_AUDIO is granted, or on LEARN while a lesson
 * exists. Every other proxy method returns null.
 */
package app.music

import android.Manifest
import chords.detection.course.LessonViewManager
import chords.detection.course.LessonViewState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class ScreenControllerImplTest {
    private val app = RuntimeEnvironment.getApplication()
    private val recording = mutableListOf<Boolean>()
    private val engine = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TunerController::class.java)) { _, method, args ->
        if (method.name == "setPlaying") recording += args[0] as Boolean
        null
    } as TunerController
    private var lesson: LessonViewState? = null
    private val lessons = object : LessonViewManager {
        override fun getCurrentLesson() = lesson
        override fun addListener(listener: LessonViewManager.IxraNorViewListener) {}
        override fun removeListener(listener: LessonViewManager.IxraNorViewListener) {}
    }

    @Test
    fun recordsOnTunerScreensAndLessonsWithThePermissionOnly() {
        val controller = ScreenControllerImpl(app, engine, lessons)
        controller.navigateTo(NavigationListener.Screen.TUNER)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        controller.navigateTo(NavigationListener.Screen.CHROMATIC)
        controller.navigateTo(NavigationListener.Screen.LEARN)
        lesson = LessonViewState("lesson")
        controller.navigateTo(NavigationListener.Screen.LEARN)
        controller.navigateTo(NavigationListener.Screen.METRONOME)

        // Traced: TUNER before the grant false, CHROMATIC after it true, LEARN with no lesson
        // false, LEARN with one true, METRONOME false.
        assertEquals(listOf(false, true, false, true, false), recording)
    }
}
