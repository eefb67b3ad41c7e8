/*
 * Tests DetectionStatus against the bundled instrument catalog, a real InstrumentRepository, a
 * real reward pop-up view model, and a Screen that records each presenter call in a field. The
 * presenter helper builds a fresh tracker, unlocked-tuning store and pop-up on each call, and
 * returns the presenter together with its pop-up. One test walks a free user through the
 * large-screen start, a locked tuning selection and an instrument change. The other checks that a
 * premium user selects any tuning and that stop detaches the screen.
 */
package presentation

import analytics2.AnalyticsLogger
import android.content.Context
import app.instruments.InstrumentModel
import app.music.InstrumentCatalogProviderImpl
import app.music.InstrumentType
import app.music.ToneRepositoryImpl
import app.music.TunerController
import app.music.Tuning
import app.rewardedvideo.AdsRewardManager
import app.tuner.session.InstrumentRepository
import app.tuner.session.InstrumentStorage
import catalog.ListItem
import catalog.ListItemType
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import premium.PremiumFeatureStorage
import premium.PremiumFeatureTracker
import premium.UserManager
import tuning.UnlockedTuningStore
import tuning.popup.CatalogPopUpViewModel
import tuning.popup.RewardPopUpViewModel

/** The catalog screen's presenter over the bundled catalog, the instrument repository and the reward pop-up. */
@RunWith(RobolectricTestRunner::class)
class DetectionStatusTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    private val catalog = InstrumentCatalogProviderImpl(app, ToneRepositoryImpl(app).getItems()).catalog
    /**
     * Builds a dynamic proxy whose calls are answered by method name alone; the arguments are
     * ignored.
     */
    private fun <T> proxy(type: Class<T>, answer: (String) -> Any?): T =
        type.cast(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { _, m, _ -> answer(m.name) })
    private val repository = InstrumentRepository(proxy(TunerController::class.java) { null }, InstrumentStorage(app), catalog)
    private val logger = proxy(AnalyticsLogger::class.java) { null }
    /**
     * Only the method named load answers true; every other call returns null.
     */
    private val ads = proxy(AdsRewardManager::class.java) { if (it == "load") true else null }

    /**
     * This User never notifies listeners, so its premium status is fixed for the whole test.
     */
    private class User(override val isPremium: Boolean) : UserManager {
        override fun addListener(userListener: UserManager.UserListener) = Unit
        override fun removeListener(userListener: UserManager.UserListener) = Unit
    }

    private class Screen : LessonScreen {
        var models = emptyList<InstrumentModel>()
        var items = emptyList<ListItem>()
        var shown: Tuning? = null
        /**
         * Each setSelectedInstrument call is appended with its scroll flag, so tests see both the
         * order of selections and whether scrolling was asked.
         */
        val selected = mutableListOf<Pair<InstrumentType, Boolean>>()
        var banner: Boolean? = null
        var closed = false
        override fun destroyBanner() = Unit
        override fun setBannerMetaPlacement(metaPlacement: String) = Unit
        override fun setBannerVisible(visible: Boolean) { banner = visible }
        override fun setTuning(tuning: Tuning) { shown = tuning }
        override fun setInstruments(instrumentModels: List<InstrumentModel>) { models = instrumentModels }
        override fun close() { closed = true }
        override fun setSelectedInstrument(instrument: InstrumentType, scroll: Boolean) { selected += instrument to scroll }
        override fun setPresets(catalogModels: List<ListItem>) { items = catalogModels }
    }

    private fun presenter(premium: Boolean, largeScreen: Boolean): Pair<DetectionStatus, RewardPopUpViewModel> {
        val features = PremiumFeatureTracker(User(premium), PremiumFeatureStorage(app))
        // Every store made here uses the same preferences file; Robolectric resets preferences
        // between tests.
        val store = UnlockedTuningStore(app.getSharedPreferences("catalog_test", Context.MODE_PRIVATE))
        val popUp = RewardPopUpViewModel(ads, logger, features, store, repository)
        // The tracker and the presenter get separate User objects with the same fixed status.
        return DetectionStatus(largeScreen, catalog, repository, features, store, popUp, User(premium)) to popUp
    }

    /**
     * Keeps only the tuning rows, since the preset list also holds items of other types.
     */
    private fun tunings(screen: Screen) = screen.items.filter { it.type == ListItemType.TUNING }

    @Test
    fun lockedTuningOffersTheRewardAndInstrumentChangeShowsItsTunings() {
        val (presenter, popUp) = presenter(premium = false, largeScreen = true)
        val screen = Screen()
        presenter.start(screen)

        assertEquals(listOf(InstrumentType.CLASSICAL_GUITAR, InstrumentType.ELECTRIC_BASS, InstrumentType.UKULELE), screen.models.map { it.type })
        // The selection made at start is expected with scroll true; the selection made later by
        // the user comes with false.
        assertEquals(listOf(InstrumentType.CLASSICAL_GUITAR to true), screen.selected)
        assertEquals(catalog.guitar.categories.first().name, screen.items.first().categoryName)
        // Only the standard tuning (id 0) is free for a non-premium user.
        assertEquals(tunings(screen).map { it.tuning!!.id != 0 }, tunings(screen).map { it.isActive })
        // The banner is expected to be visible for a free user.
        assertEquals(true, screen.banner)

        // Per the assertion above, isActive true marks a tuning other than id 0, that is, a locked
        // one.
        val locked = tunings(screen).first { it.isActive == true }.tuning!!
        presenter.selectTuning(locked)
        assertEquals(CatalogPopUpViewModel(InstrumentType.CLASSICAL_GUITAR, locked), popUp.getPopUp().value)
        // Selecting a locked tuning opens the pop-up and leaves the repository's tuning at id 0.
        assertEquals(0, repository.getConfigLiveData().value!!.tuning.id)

        presenter.selectInstrument(InstrumentType.UKULELE)
        // The instrument change made through selectInstrument is expected with scroll false.
        assertEquals(InstrumentType.UKULELE to false, screen.selected.last())
        // After the change, the list is expected to hold every ukulele tuning across its
        // categories, in catalog order.
        assertEquals(catalog.ukulele.categories.flatMap { it.tunings }, tunings(screen).map { it.tuning })
        presenter.onHomePressed()
        assertEquals(true, screen.closed)
    }

    @Test
    fun premiumUserSelectsAnyTuningWithoutBanner() {
        val (presenter, popUp) = presenter(premium = true, largeScreen = true)
        val screen = Screen()
        presenter.start(screen)
        assertEquals(false, screen.banner)
        // For a premium user, every tuning row is expected with isActive false.
        assertEquals(setOf(false), tunings(screen).map { it.isActive }.toSet())

        val other = catalog.guitar.categories.flatMap { it.tunings }.first { it.id != 0 }
        presenter.selectTuning(other)
        // An unlocked tuning goes straight to the repository and to the screen, with no pop-up.
        assertEquals(other, repository.getConfigLiveData().value!!.tuning)
        assertEquals(other, screen.shown)
        assertNull(popUp.getPopUp().value)

        // After stop, the presenter is expected not to reach the screen, so the selection list
        // keeps only the entry from start.
        presenter.stop()
        presenter.selectInstrument(InstrumentType.ELECTRIC_BASS)
        assertEquals(listOf(InstrumentType.CLASSICAL_GUITAR to true), screen.selected)
    }
}
