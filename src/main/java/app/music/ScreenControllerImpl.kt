/*
 * Turns audio playback on or off when the user navigates. Tuner and chromatic request playing,
 * learn requests it only while a lesson is current, and any other screen stops playback.
 */
package app.music

import android.content.Context
import app.music.NavigationListener.Screen.CHROMATIC
import app.music.NavigationListener.Screen.LEARN
import app.music.NavigationListener.Screen.TUNER
import chords.detection.course.LessonViewManager
import permission.PermissionChecker

class ScreenControllerImpl(
    private val context: Context,
    private val audioEngine: TunerController,
    private val cyriRioCourseLessonViewManager: LessonViewManager
) : NavigationListener {
    override fun navigateTo(screen: NavigationListener.Screen) {
        // Because && short-circuits, the permission check runs only when the screen would play.
        // For example, LEARN with no current lesson yields false without checking.
        audioEngine.setPlaying(when (screen) {
            TUNER -> true
            CHROMATIC -> true
            LEARN -> cyriRioCourseLessonViewManager.getCurrentLesson() != null
            else -> false
        } && PermissionChecker.hasPermission(context))
    }
}
