/*
 * Drives a chord game level. It loads a level from the repository, builds the page models for its
 * mode, hands them to the view pager action, and advances pages as answers come in. start must
 * come first, since most methods reach the stored action through nonNullViewPagerAction and throw
 * without it. startLevel resets currentLevelId, correctPageCount, pageCount and answeredPageIds
 * together. Answer callbacks are ignored unless the progress control reports LIVE. A finished
 * Learn level ends the game after a one-second delay, while a Practice level keeps appending chord
 * pages.
 */
package app.lanroria

import android.os.Handler
import android.os.Looper
import app.ads.control.Level
import app.ads.control.Level.GameMode
import app.ads.control.RequestFilter
import app.lanroria.onboarding.PageOnBoarding
import app.lanroria.onboarding2.PageOnBoarding as PageOnBoarding2
import app.progress.ProgressControl
import app.progress.ProgressControl.ProgressState
import app.timing.TimeProgressManager
import norlarel.NorlaRelModel
import com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_chords_activity.LanroRiaAdapter
import java.util.UUID
import levels.repository.LanroRiaRepository

class LanroRiaPresenter(
    private val lanroRiaRepository: LanroRiaRepository,
    private val gameLifecycleManager: ProgressControl,
    private val timeProgressManager: TimeProgressManager,
    private val levelStatusDelegate: RequestFilter,
) : ProgressionManager {
    private var currentLevelId: String? = null
    private var viewPagerAction: ProgressionManager.ViewPagerAction? = null

    override var correctPageCount: Int = 0
        private set

    override var pageCount: Int = 0
        private set

    private val levelStartListeners = mutableListOf<ProgressionManager.LevelStartListener>()
    private val pageChangeListeners = mutableListOf<ProgressionManager.PageChangeListener>()
    private val pageSelectionListeners = mutableListOf<ProgressionManager.PageSelectionListener>()
    private val resetListeners = mutableListOf<ProgressionManager.ResetListener>()

    /**
     * Holds page ids already selected or answered. onPageSelected and onPageCorrect share it, so a
     * page first selected and then reported correct does not raise correctPageCount.
     */
    private val answeredPageIds = hashSetOf<String>()

    override fun reset() {
        // Listeners hear onReset before the view pager action is reset; restartLevel calls this
        // before rebuilding the same level.
        resetListeners.forEach { it.onReset() }
        nonNullViewPagerAction.reset()
    }

    override fun addPageChangeListener(listener: ProgressionManager.PageChangeListener) {
        // Duplicates are ignored, so each listener is called at most once per event; the other add
        // methods follow the same rule.
        if (listener in pageChangeListeners) return
        pageChangeListeners += listener
    }

    override fun addResetListener(listener: ProgressionManager.ResetListener) {
        if (listener in resetListeners) return
        resetListeners += listener
    }

    override fun removePageSelectionListener(listener: ProgressionManager.PageSelectionListener) {
        pageSelectionListeners -= listener
    }

    override fun removePageChangeListener(listener: ProgressionManager.PageChangeListener) {
        pageChangeListeners -= listener
    }

    override fun start(lanroRiaLevelId: String, viewPagerAction: ProgressionManager.ViewPagerAction) {
        // The action is stored before startLevel because building and publishing the models goes
        // through nonNullViewPagerAction.
        this.viewPagerAction = viewPagerAction
        startLevel(lanroRiaLevelId)
    }

    override fun removeLevelStartListener(listener: ProgressionManager.LevelStartListener) {
        levelStartListeners -= listener
    }

    override fun onNextPage() {
        moveToNextPage()

        // In Practice the timer starts on the first move onto a chord page, that is, after leaving
        // the PageOnBoarding2 intro; isStarted keeps it from starting twice.
        if (getLevelType() == GameMode.PRACTICE && nonNullViewPagerAction.currentItem is NorlaRelModel
            && !timeProgressManager.isStarted()
        ) {
            timeProgressManager.start()
        }
    }

    override fun setViewPagerAction(action: ProgressionManager.ViewPagerAction?) {
        this.viewPagerAction = action
    }

    override fun addPageSelectionListener(listener: ProgressionManager.PageSelectionListener) {
        if (listener in pageSelectionListeners) return
        pageSelectionListeners += listener
    }

    override fun removeResetListener(listener: ProgressionManager.ResetListener) {
        resetListeners -= listener
    }

    override fun addLevelStartListener(listener: ProgressionManager.LevelStartListener) {
        if (listener in levelStartListeners) return
        levelStartListeners += listener
    }

    override fun moveToNextLevel() {
        val levelIds = lanroRiaRepository.getLevelIds()
        // The current level must not be the last id, or levelIds[index + 1] is out of range;
        // hasNextLevel checks that bound. An unknown id gives -1, so the first level starts.
        val index = levelIds.indexOf(currentLevelId)
        startLevel(levelIds[index + 1])
    }

    override fun getCurrentLevel(): Level {
        return lanroRiaRepository.getLevel(currentLevelId!!)
    }

    override fun getLevelType() = lanroRiaRepository.getLevel(currentLevelId!!).mode

    override fun hasNextLevel(): Boolean {
        val levelIds = lanroRiaRepository.getLevelIds()
        // An unknown current id gives 0. Example: with ids [a, b, c], current c gives 3, which is
        // out of range, so the result is false; current a gives 1, and the decision for b goes to
        // levelStatusDelegate.accept.
        val index = levelIds.indexOf(currentLevelId) + 1
        if (index >= levelIds.size) {
            return false
        }
        val nextLevel = lanroRiaRepository.getLevel(levelIds[index])
        return levelStatusDelegate.accept(nextLevel)
    }

    override fun onPageSelected(pageId: String) {
        // Only a LIVE game records selections; in any other state the call does nothing.
        if (gameLifecycleManager.getState() != ProgressState.LIVE) return

        // add returns false for a known id, so true here means the page was already selected or
        // answered.
        val isAnsweredAlready = !answeredPageIds.add(pageId)
        pageSelectionListeners.forEach {
            it.onPageSelectionChanged(pageId, isAnsweredAlready)
        }

        // Practice advances on any selection; Learn advances only through onPageCorrect or
        // onNextPage.
        if (getLevelType() == GameMode.PRACTICE) {
            moveToNextPage()
        }
    }

    override fun getCurrentPages(): List<String> {
        // Onboarding and chord pages give one chord id, the Practice intro page gives all of its
        // ids, and any other item type throws.
        return when (val page = nonNullViewPagerAction.currentItem) {
            is NorlaRelModel -> listOf(page.chordId)
            is PageOnBoarding -> listOf(page.chordId)
            is PageOnBoarding2 -> page.chordIds
            else -> throw IllegalStateException("Unknown Page type ${page.javaClass}")
        }
    }

    override fun onPageCorrect(pageId: String) {
        if (gameLifecycleManager.getState() != ProgressState.LIVE) return

        // A page counts as correct only the first time its id enters answeredPageIds.
        val isAnsweredCorrectly = answeredPageIds.add(pageId)

        val pageAlreadyAnswered = !isAnsweredCorrectly
        if (isAnsweredCorrectly) {
            correctPageCount++
        }

        pageSelectionListeners.forEach {
            it.onPageCorrect(pageId, pageAlreadyAnswered)
        }

        moveToNextPage()
    }

    override fun restartLevel() {
        reset()
        // The level id is unchanged, so startLevel rebuilds the pages but does not notify level
        // start listeners.
        startLevel(currentLevelId!!)
    }

    private val nonNullViewPagerAction: ProgressionManager.ViewPagerAction
        get() = viewPagerAction!!

    private fun startLevel(levelId: String) {
        if (levelId.isBlank()) {
            throw IllegalStateException("Tried to start a level with a level id equals to '$levelId'")
        }
        val previousLevelId = currentLevelId
        currentLevelId = levelId
        correctPageCount = 0
        answeredPageIds.clear()

        // pageCount is zeroed first, so buildLearnPages can then set it to starCount; Practice
        // levels keep it at 0. Listeners fire only on a real change: restarting a Learn level with
        // 5 stars fires twice, once for 5 to 0 and once for 0 to 5.
        updatePageCount(0)

        val models = when (getLevelType()) {
            GameMode.LEARN -> buildLearnPages()
            GameMode.PRACTICE -> buildPracticePages()
        }

        nonNullViewPagerAction.updateModels(models)

        // Only a different level id notifies, so restarts of the same level stay silent.
        if (currentLevelId != previousLevelId) {
            levelStartListeners.forEach { it.onLevelStarted() }
        }
    }

    private fun buildLearnPages(): List<LanroRiaAdapter.ChordItem> {
        val level = lanroRiaRepository.getLevel(currentLevelId!!)
        val allModels = mutableListOf<LanroRiaAdapter.ChordItem>()
        // One onboarding page per chord of the level comes first, ahead of the starCount chord
        // pages.
        val pageOnBoardings = level.initialChordIdToChord.values.map {
            PageOnBoarding(UUID.randomUUID().toString(), it.id)
        }
        allModels += pageOnBoardings

        val chordsModels = buildList {
            // Fill with chord pages up to the star count; when trimming, the last page is kept
            while (size < level.starCount) {
                addAll(buildChordPages())
            }
            if (size > level.starCount) {
                // Example: with starCount 5 and 3 chords, the loop fills 3 and then 6 pages.
                // subList(4, 5) removes index 4, leaving 5 pages with the sixth moved into last
                // place.
                this.subList(level.starCount - 1, this.size - 1).clear()
            }
        }
        allModels += chordsModels

        updatePageCount(level.starCount)

        return allModels
    }

    private fun buildPracticePages(): List<LanroRiaAdapter.ChordItem> {
        val chords = lanroRiaRepository.getLevel(currentLevelId!!).initialChordIdToChord

        val allModels = mutableListOf<LanroRiaAdapter.ChordItem>()

        // Practice starts with one intro page listing every chord id, followed by one chord page
        // per chord; moveToNextPage appends further rounds.
        val page = PageOnBoarding2(
            UUID.randomUUID().toString(),
            chords.values.map { it.id })
        allModels += page

        val chordPages = buildChordPages()
        allModels += chordPages

        return allModels
    }

    private fun buildChordPages(): List<LanroRiaAdapter.ChordItem> {
        // Each page gets a random UUID as its id, so repeated rounds of the same chords still have
        // distinct ids in answeredPageIds.
        return lanroRiaRepository.getLevel(currentLevelId!!).initialChordIdToChord.values.toList().map {
            NorlaRelModel(UUID.randomUUID().toString(), it.id)
        }
    }

    private fun moveToNextPage() {
        val action = nonNullViewPagerAction

        // The mode matters only on the last page; on any other page the index just advances by
        // one.
        if (action.currentIndex == action.count - 1) {
            // Append NorlaRelModels on Practice level

            when (getLevelType()) {
                GameMode.LEARN -> {
                    // The index is not advanced here; the game ends after 1000 ms on the main
                    // thread.
                    Handler(Looper.getMainLooper()).postDelayed(
                        { onLearnFinished() },
                        1000
                    ) //waits 1 sec

                    return
                }

                GameMode.PRACTICE -> {
                    // A new round of chord pages is passed with followsUp = true before the
                    // increment below moves onto it.
                    action.updateModels(buildChordPages(), followsUp = true)
                }
            }
        }
        action.currentIndex += 1
    }

    private fun onLearnFinished() {
        gameLifecycleManager.end()
    }

    private fun updatePageCount(count: Int) {
        // Skips the write and the listener calls when the count is unchanged.
        if (this.pageCount == count) return
        this.pageCount = count

        pageChangeListeners.forEach { it.onPageChanged() }
    }

    companion object
}
