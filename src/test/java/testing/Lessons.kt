package testing

import android.Manifest
import android.os.Handler
import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.di.AppContainer
import app.ixranor.LessonEngineManager
import app.ixranor.LessonEngineState
import app.ixranor.LessonEngineState.LessonStatus.LessonStatusCode
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import com.ralvalor.android.apps.guitartuner.home.HomeActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The chords course from the app's start: home's learn tab for a user whose microphone hears
 * [microphone] (see stubs/nativeaudio/Microphone.java) and who has done the lessons [done].
 */
fun toLearnTab(microphone: String, vararg done: String): HomeActivity {
    System.setProperty("tuner.microphone", microphone)
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
    val home = AppStart.toHome()
    // The new user's onboarding opened over home; the user leaves it (its placement ends).
    AppContainer.getLayerPlacementManager().clearPlacement()
    done.forEach { AppServiceLocator.stringTuning.markCompleted(it) }
    home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.menu_learn
    shadowOf(Looper.getMainLooper()).idle()
    return home
}

/**
 * The user taps buttons of the lesson's ended screens as soon as they show, and notes which
 * lesson each tap opens: all from the lesson engine's listener, since the stand-in engine's clock
 * can run through a whole lesson and the ended screen's 4 s wait before the next lesson within one
 * poll of [AppStart.until] (Robolectric's animation frames advance it).
 */
class EndedScreenTaps(private val home: HomeActivity) {
    val engine = AppServiceLocator.tuningMode
    private val buttons = ArrayDeque<Int>()
    private var tapped = false
    /** The lessons that the taps opened, in turn. */
    val opened = mutableListOf<String>()
    /** The ended screens' titles at the taps, in turn: their text and the parts coloured as chords. */
    val titles = mutableListOf<Pair<String, List<String>>>()

    init {
        engine.addListener(object : LessonEngineManager.LessonEngineListener {
            override fun onStateChanged(oldState: LessonEngineState?) {
                val lesson = engine.currentLesson
                if (tapped && oldState == null && lesson != null) {
                    tapped = false
                    opened += lesson.lessonId
                }
                if (lesson?.status?.code != LessonStatusCode.ENDED || oldState?.status?.code == LessonStatusCode.ENDED) return
                val id = buttons.removeFirstOrNull() ?: return
                Handler(Looper.getMainLooper()).post {
                    // The button of the ended screen that shows (each lesson type has its own).
                    val title = (shown(home.window.decorView, R.id.lesson_ended_title) as TextView).text as Spanned
                    val coloured = title.getSpans(0, title.length, ForegroundColorSpan::class.java)
                    titles += title.toString() to coloured.map { title.substring(title.getSpanStart(it), title.getSpanEnd(it)) }
                    tapped = true
                    shown(home.window.decorView, id)!!.performClick()
                }
            }
        })
    }

    /** Taps the buttons [ids] in turn, each when the current lesson ends. */
    fun tapWhenEnded(vararg ids: Int) {
        buttons += ids.toList()
    }

    private fun shown(view: View, id: Int): View? = when {
        view.id == id && view.isShown -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { shown(view.getChildAt(it), id) }
        else -> null
    }
}
