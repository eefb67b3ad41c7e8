/*
 * Plays two levels of the chords game end to end in a real activity, through the game's service
 * locator. Each test initializes the locator with hand-made delegates and opens a level so its
 * screen starts. It then taps through the pager's pages and answer cards, running the main looper
 * after each tap. Results are checked through the locator's page tracker, progression manager and
 * progress control, and through views found by id. The delegates record into lists in the
 * companion object, which the first test clears before use.
 */
package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_chords_activity

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.ads.control.Availability
import app.ads.control.GameServiceLocator
import app.ads.control.GuitarChord
import app.ads.control.Initializable
import app.ads.control.InterstitialController
import app.ads.control.KeyValueStore
import app.ads.control.Level
import app.ads.control.LevelReport
import app.ads.control.RequestFilter
import app.ads.control.Scheduler
import app.ads.control.ServiceLocator
import app.ads.control.ViewLifecycle
import app.progress.ProgressControl
import com.ralvalor.android.apps.guitar_tuner.game_chords.R
import norlarel.NorlaRelModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A learn level opened through the game module's session runner: its chords are answered with the answer cards, back pauses it, the end screen shows the score. */
@RunWith(RobolectricTestRunner::class)
class LanroRiaActivityTest {

    companion object {
        /** The locator keeps the delegates of its first initialize, whichever test ran it. */
        private val playedChords = mutableListOf<Int>()
        private val starSounds = mutableListOf<Int>()
    }

    /**
     * Starts the level through the session runner, which starts the activity. That started intent
     * is then used to build the activity, so startLevel must run first.
     */
    private fun openLevel(): Activity {
        val app = RuntimeEnvironment.getApplication()
        // The request filter lets every request through and availability answers false.
        GameServiceLocator.initialize(app, NoInterstitial(), Initialized(), ChordPlayer(), Scores(), NoEvents(), RequestFilter { true }, Availability { false })
        val chordC = GuitarChord.create("c", 0, "C", listOf(0, 1, 0, 2, 3), listOf(0, 1, 0, 2, 3, 0), listOf(-1, 0, 1, 2, 2, -1), true)
        val chordG = GuitarChord.create("g", 1, "G", listOf(3, 0, 0, 2, 3), listOf(3, 0, 0, 1, 2, 4), listOf(2, -1, -1, 1, 2, 2), true)
        // A learn level over the two chords, in map order: C then G.
        val level = Level.create("level", "Level", 0, "group", linkedMapOf("c" to chordC, "g" to chordG), Level.GameMode.LEARN, Level.Difficulty.EASY, 2, listOf(1, 2))

        ServiceLocator.getSessionRunner().startLevel(0, listOf(level))
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(LanroRiaActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    @Test
    fun aLearnLevelIsPlayedWithTheAnswerCardsPausedAndEnded() {
        playedChords.clear()
        starSounds.clear()
        val activity = openLevel()
        val pager = activity.findViewById<ViewPager2>(R.id.view_pager)
        idle()
        // Four pages: the two chord introductions and one question per chord.
        assertEquals(4, pager.adapter!!.itemCount)

        // Two pages introduce the chords, each moving on with a tap.
        currentPage(activity, pager).performClick()
        idle()
        currentPage(activity, pager).performClick()
        idle()
        assertEquals(2, pager.currentItem)
        // Each introduction page passes its chord's number to the player's start: 0 for C, then 1
        // for G.
        assertEquals(listOf(0, 1), playedChords)

        // The asked chord is read from the current page model. The card to tap is the one labeled
        // with that chord's display name.
        val page = ServiceLocator.pageTracker.getCurrentPage() as NorlaRelModel
        val answer = ServiceLocator.lanroRiaRepository.getChord(page.chordId).displayName
        val card = findCard(currentPage(activity, pager), answer)
        card.performClick()
        idle()

        assertEquals(1, ServiceLocator.progressionManager.correctPageCount)
        // A right answer counts once and moves the pager to the last page, and the top bar shows
        // one of two answered.
        assertEquals(3, pager.currentItem)
        val topBarProgress = activity.findViewById<TextView>(R.id.e0)
        assertTrue(topBarProgress.isShown)
        assertEquals("1/2", topBarProgress.text.toString())

        // Back pauses the game under the overlay; continue resumes it.
        val continueButton = activity.findViewById<View>(R.id.s)
        // The continue button stays hidden while the game runs.
        assertFalse(continueButton.isShown)

        activity.onBackPressed()
        idle()
        assertEquals(ProgressControl.ProgressState.PAUSED, ServiceLocator.progressControl.getState())
        assertTrue(continueButton.isShown)

        continueButton.performClick()
        idle()
        assertEquals(ProgressControl.ProgressState.LIVE, ServiceLocator.progressControl.getState())
        assertFalse(continueButton.isShown)

        // The last chord ends the level; the end screen shows its score.
        val lastPage = ServiceLocator.pageTracker.getCurrentPage() as NorlaRelModel
        findCard(currentPage(activity, pager), ServiceLocator.lanroRiaRepository.getChord(lastPage.chordId).displayName).performClick()
        idle()
        // The second right answer ends the game, and the end screen shows replay and a score of
        // 2/2.
        assertEquals(ProgressControl.ProgressState.ENDED, ServiceLocator.progressControl.getState())
        assertTrue(activity.findViewById<View>(R.id.game_end_replay).isShown)
        assertEquals("2/2", activity.findViewById<TextView>(R.id.game_end_progress).text.toString())
        // The stars fill in turn, each sounding once it is full.
        assertEquals(listOf(0, 1, 2), starSounds)
    }

    @Test
    fun aPracticeLevelCountsTheComboInItsTopBarAndRestartsFromThePause() {
        val app = RuntimeEnvironment.getApplication()
        GameServiceLocator.initialize(app, NoInterstitial(), Initialized(), ChordPlayer(), Scores(), NoEvents(), RequestFilter { true }, Availability { false })
        val chordA = GuitarChord.create("a", 2, "A", listOf(0, 0, 2, 2, 2), listOf(0, 0, 1, 2, 3, 0), listOf(-1, -1, 1, 1, 1, -1), true)
        val chordD = GuitarChord.create("d", 3, "D", listOf(0, 0, 2, 3, 2), listOf(0, 0, 0, 1, 3, 2), listOf(-1, -1, -1, 1, 2, 1), true)
        // A practice level over the chords A and D.
        val level = Level.create("practice", "Practice", 1, "group", linkedMapOf("a" to chordA, "d" to chordD), Level.GameMode.PRACTICE, Level.Difficulty.HARD, 3, listOf(1, 2, 3))
        // Put into the repository so the activity can find it by id.
        ServiceLocator.lanroRiaRepository.setLevels(listOf(level))
        // The locator keeps the context of its first initialize, so the screen is opened here.
        LanroRiaActivity.start(app, level.id)
        val activity = Robolectric.buildActivity(LanroRiaActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val pager = activity.findViewById<ViewPager2>(R.id.view_pager)
        idle()

        // One tap moves past the first page, after which the current page asks for a chord.
        currentPage(activity, pager).performClick()
        idle()
        val page = ServiceLocator.pageTracker.getCurrentPage() as NorlaRelModel
        findCard(currentPage(activity, pager), ServiceLocator.lanroRiaRepository.getChord(page.chordId).displayName).performClick()
        idle()

        // After one right answer, the combo counter shows 1 and the score shows 1.
        assertTrue(activity.findViewById<View>(R.id.f0).isShown)
        assertEquals("1", activity.findViewById<TextView>(R.id.f0).text.toString())
        assertEquals("Score 1", activity.findViewById<TextView>(R.id.d0).text.toString())

        // Restart, chosen in the pause overlay, plays the level again from its first page.
        activity.onBackPressed()
        idle()
        // The restart button of the pause overlay.
        activity.findViewById<View>(R.id.u).performClick()
        idle()
        assertEquals(ProgressControl.ProgressState.LIVE, ServiceLocator.progressControl.getState())
        // Restart puts the game back to live on page 0, with no correct answers counted.
        assertEquals(0, pager.currentItem)
        assertEquals(0, ServiceLocator.progressionManager.correctPageCount)
    }

    /**
     * Runs the main looper and moves its clock forward 2 seconds, so delayed posts run as well.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /**
     * ViewPager2's first child is its RecyclerView, and several pages can be attached at once. The
     * page returned is the child whose adapter position matches the current item, and first throws
     * if that page is not laid out.
     */
    private fun currentPage(activity: Activity, pager: ViewPager2): View {
        val recycler = pager.getChildAt(0) as ViewGroup
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
            .first { (recycler as androidx.recyclerview.widget.RecyclerView).getChildAdapterPosition(it) == pager.currentItem }
    }

    /**
     * Walks the whole tree depth first and collects every view with id w whose child v shows the
     * given text. single throws unless exactly one card matches, so a missing or duplicated label
     * fails the test.
     */
    private fun findCard(root: View, text: String): View {
        val cards = mutableListOf<View>()
        fun walk(view: View) {
            if (view.id == R.id.w && (view as ViewGroup).findViewById<TextView>(R.id.v).text.toString() == text) cards += view
            if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        walk(root)
        return cards.single()
    }

    /** No ad is filled, so showing one completes at once. */
    private class NoInterstitial : InterstitialController {
        /**
         * Callbacks stay registered until removed, and each show calls all of them.
         */
        private val callbacks = mutableListOf<InterstitialController.CompletionCallback>()
        override fun loadInterstitial() = Unit
        override fun addCompletionListener(callback: InterstitialController.CompletionCallback) {
            callbacks += callback
        }
        override fun removeCompletionListener(callback: InterstitialController.CompletionCallback) {
            callbacks -= callback
        }
        /**
         * Iterates over a copy, so a callback that removes itself while completing does not change
         * the list being walked.
         */
        override fun showInterstitial() = callbacks.toList().forEach { it.onCompleted() }
        override fun onActivityCreated(activity: Activity) = Unit
        override fun onActivityDestroyed(activity: Activity) = Unit
    }

    /**
     * Always reports initialized.
     */
    private class Initialized : Initializable {
        override fun isInitialized() = true
    }

    /**
     * Records start delays as played chords and schedule delays as star sounds, in the shared
     * companion lists.
     */
    private class ChordPlayer : Scheduler {
        override fun start(delayMillis: Int) {
            playedChords += delayMillis
        }
        override fun cancel() = Unit
        override fun schedule(delayMillis: Int) {
            starSounds += delayMillis
        }
    }

    /**
     * An in-memory store. A missing key reads 0, and contains tells it apart from a stored 0.
     */
    private class Scores : KeyValueStore {
        private val values = mutableMapOf<String, Int>()
        override fun getValue(key: String) = values[key] ?: 0
        override fun contains(key: String) = key in values
        override fun putValue(key: String, value: Int) {
            values[key] = value
        }
    }

    /**
     * Every lifecycle call is ignored.
     */
    private class NoEvents : ViewLifecycle {
        override fun attach(layout: Level) = Unit
        override fun detach(layout: Level) = Unit
        override fun bind(session: LevelReport) = Unit
        override fun update(layout: Level) = Unit
        override fun refresh(layout: Level) = Unit
        override fun dispose(layout: Level) = Unit
        override fun reset(layout: Level) = Unit
    }
}
