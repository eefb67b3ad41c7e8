/*
 * Builds and caches the object graph for the chords game. That graph is a GamesChordsManagerImpl
 * presenter that combines a high-score store, a chords group repository and the ads banner from
 * the service locator. The store and the presenter are each created lazily on first access and
 * reused afterwards. The presenter is given the same cached store instance, so both see the same
 * scores. Creating the presenter also builds a loader, a main handler provider and a repository,
 * using the context and providers read from the global locators at that moment.
 */
package app.tuner.data

import android.content.Context
import android.content.SharedPreferences

import com.ralvalor.android.apps.guitartuner.app.AppManagers
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator

import app.chords.games.AldaTraManager as GamesChordsManager
import games.GamesChordsManagerImpl

internal class AldaTraModule {
    /**
     * Reads the context, key provider and catalog provider from the global locators each time it
     * is called, so they must be ready by then.
     */
    private fun createChordsDataSource() = GameEditoLoader(
        context = AppServiceLocator.provideContext(),
        keyProvider = AppManagers.getChordKeyProvider(),
        instrumentCatalogProvider = AppManagers.getInstrumentCatalogProvider()
    )

    /**
     * Only createPresenter calls this, and the presenter is lazy, so one module builds at most one
     * repository.
     */
    private fun createGroupRepository(): TunerRepository {
        val dataSource = createChordsDataSource()
        val handlerProvider = createHandlerProvider()

        return ChordsGroupRepositoryImpl(dataSource, handlerProvider)
    }

    /**
     * Uses the default synchronized lazy mode, so concurrent first reads still create a single
     * store.
     */
    private val highScoreStoreLazy: Lazy<SettingsStore> = lazy {
        createHighScoreStore()
    }

    val highScoreStore: SettingsStore
        get() = highScoreStoreLazy.value

    private fun createHighScoreStore(): SettingsStore = ChordsHighScoreStore(provideSharedPreferences())

    /**
     * Uses a private preferences file named by PREFERENCES_NAME, separate from other app
     * preferences.
     */
    private fun provideSharedPreferences(): SharedPreferences =
        AppServiceLocator.provideContext().getSharedPreferences(
            PREFERENCES_NAME,
            Context.MODE_PRIVATE
        )

    private fun createHandlerProvider(): HandlerProvider = MainHandlerProvider()

    /**
     * Reading presenter for the first time also forces highScoreStore to be created if it does not
     * exist yet.
     */
    private val presenterLazy: Lazy<GamesChordsManager> = lazy {
        createPresenter()
    }

    val presenter: GamesChordsManager
        get() = presenterLazy.value

    private fun createPresenter(): GamesChordsManager {
        val tunerRepository = createGroupRepository()

        return GamesChordsManagerImpl(
            highScoreStore,
            tunerRepository,
            AppServiceLocator.adsBanner
        )
    }

    companion object {
        private const val PREFERENCES_NAME = "games_chords"
    }
}
