/*
 * start sets the screen, lists the instruments and shows the banner, then subscribes to premium
 * changes and to the instrument config LiveData. stop undoes those subscriptions and clears the
 * shared screen and shownInstrument state. Config updates rebuild the tuning list only when the
 * instrument changes, but they set the tuning on every update. A premium change rebuilds the
 * list's lock flags and the banner. User picks go back to SelectCurrentInstrumentManager, or to
 * the reward pop-up when the tuning is locked.
 */
package presentation

import androidx.lifecycle.Observer
import app.instruments.InstrumentModel
import app.music.InstrumentCatalogProvider.InstrumentCatalog
import app.music.InstrumentTuning
import app.music.InstrumentType
import app.music.Tuning
import app.tuner.session.InstrumentConfig
import app.tuner.session.SelectCurrentInstrumentManager
import catalog.ListItem
import catalog.ListItemType
import com.ralvalor.android.apps.guitartuner.R
import premium.PremiumFeatureManager
import premium.UserManager
import tuning.RewardUnlockedTuningManager
import tuning.popup.CatalogPopUpViewModel
import tuning.popup.RewardPopUpController

/**
 * Presenter of the instrument and tuning catalog: shows the instruments and the current
 * instrument's tunings by category, selects what the user picks, and offers the reward pop-up for
 * a tuning that is locked (selection capped and not unlocked by a rewarded video).
 */
class DetectionStatus(
    private val isLargeScreen: Boolean,
    private val instrumentCatalog: InstrumentCatalog,
    private val selectCurrentInstrumentManager: SelectCurrentInstrumentManager,
    private val premiumFeatureManager: PremiumFeatureManager,
    private val rewardUnlockedTuningManager: RewardUnlockedTuningManager,
    private val rewardPopUpController: RewardPopUpController,
    private val userManager: UserManager
) {

    /**
     * Null outside start/stop. Every callback does nothing while it is null, so notifications that
     * arrive after stop are dropped.
     */
    private var screen: LessonScreen? = null
    /**
     * The instrument whose tunings are on screen. It is null before the first config and after
     * stop, so the next config scrolls to it and rebuilds the list.
     */
    private var shownInstrument: InstrumentType? = null

    /**
     * Example: a config that changes only the tuning just calls setTuning. A switch to another
     * instrument selects it without scrolling, rebuilds the presets, then sets the tuning.
     */
    private val configObserver = Observer<InstrumentConfig> { config ->
        val screen = screen ?: return@Observer
        if (config.instrument != shownInstrument) {
            // Scrolls only to the instrument shown first; later ones come from the user's scroll.
            screen.setSelectedInstrument(config.instrument, shownInstrument == null)
            shownInstrument = config.instrument
            screen.setPresets(createItems(config.instrument))
        }
        screen.setTuning(config.tuning)
    }

    /**
     * A premium change can change canSelectTuning and isPremium, so the lock flags and the banner
     * are recomputed.
     */
    private val premiumListener = object : PremiumFeatureManager.PremiumListener {
        override fun onChanged() {
            shownInstrument?.let { screen?.setPresets(createItems(it)) }
            showBanner()
        }
    }

    /**
     * The screen is set before observeForever, because LiveData may deliver its current value at
     * once and the observer ignores calls while screen is null.
     */
    fun start(screen: LessonScreen) {
        this.screen = screen
        screen.setInstruments(INSTRUMENTS.map { it.copy() })
        showBanner()
        premiumFeatureManager.addListener(premiumListener)
        selectCurrentInstrumentManager.getConfigLiveData().observeForever(configObserver)
    }

    /**
     * Resetting shownInstrument makes the next start scroll to the instrument again.
     */
    fun stop() {
        selectCurrentInstrumentManager.getConfigLiveData().removeObserver(configObserver)
        premiumFeatureManager.removeFeatureListener(premiumListener)
        shownInstrument = null
        screen = null
    }

    /**
     * Picking the current instrument does nothing. With no config yet, the value is null, so the
     * pick goes through.
     */
    fun selectInstrument(instrument: InstrumentType) {
        if (selectCurrentInstrumentManager.getConfigLiveData().value?.instrument != instrument) {
            selectCurrentInstrumentManager.selectInstrument(instrument)
        }
    }

    /**
     * Without a config nothing happens. A locked tuning opens the reward pop-up even when it is
     * the current one. An unlocked, different tuning is selected and counted as a premium feature
     * use. The same unlocked tuning does nothing.
     */
    fun selectTuning(tuning: Tuning) {
        val config = selectCurrentInstrumentManager.getConfigLiveData().value ?: return
        if (isLocked(config.instrument, tuning)) {
            rewardPopUpController.setPopUp(CatalogPopUpViewModel(config.instrument, tuning))
        } else if (config.tuning != tuning) {
            selectCurrentInstrumentManager.selectTuning(tuning)
            premiumFeatureManager.trackTuningSelected()
        }
    }

    fun onHomePressed() {
        screen?.close()
    }

    /**
     * The banner shows only on large screens for non-premium users, and its placement is set
     * before it is made visible.
     */
    private fun showBanner() {
        val screen = screen ?: return
        val visible = isLargeScreen && !userManager.isPremium
        if (visible) {
            screen.setBannerMetaPlacement("banner")
        }
        screen.setBannerVisible(visible)
    }

    /**
     * Example: canSelectTuning true with unlocked ids {a}: tuning a is open and b is locked. When
     * canSelectTuning is false, nothing is locked.
     */
    private fun isLocked(instrument: InstrumentType, tuning: Tuning): Boolean =
        premiumFeatureManager.canSelectTuning() &&
            tuning.id !in rewardUnlockedTuningManager.getUnlocked(instrument)

    /**
     * Flattens the categories: each one gives a TITLE item, then one TUNING item per tuning with
     * its lock flag. Two categories of 3 and 2 tunings give 7 items.
     */
    private fun createItems(instrument: InstrumentType): List<ListItem> {
        val items = mutableListOf<ListItem>()
        catalogFor(instrument).categories.forEach { category ->
            items.add(ListItem(ListItemType.TITLE, category.name))
            category.tunings.forEach { tuning ->
                items.add(ListItem(ListItemType.TUNING, category.name, tuning, isLocked(instrument, tuning)))
            }
        }
        return items
    }

    /**
     * Only the three instruments in INSTRUMENTS have catalogs. Any other type throws
     * IllegalStateException.
     */
    private fun catalogFor(instrument: InstrumentType): InstrumentTuning = when (instrument) {
        InstrumentType.CLASSICAL_GUITAR -> instrumentCatalog.guitar
        InstrumentType.ELECTRIC_BASS -> instrumentCatalog.electricBass
        InstrumentType.UKULELE -> instrumentCatalog.ukulele
        else -> error("Not managed instrument: ${instrument.name}")
    }

    companion object {
        /**
         * The instruments offered, in display order, each with its label and icon resources.
         */
        private val INSTRUMENTS = listOf(
            InstrumentModel(InstrumentType.CLASSICAL_GUITAR, R.string.f0, R.drawable.catalog_guitar),
            InstrumentModel(InstrumentType.ELECTRIC_BASS, R.string.e0, R.drawable.catalog_bass),
            InstrumentModel(InstrumentType.UKULELE, R.string.g0, R.drawable.catalog_ukulele)
        )
    }
}
