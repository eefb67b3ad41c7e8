package gameslist

import analytics2.AnalyticsLogger
import android.content.SharedPreferences
import app.abtest.ChordsAbTestConfig
import app.abtest.LearnChordsCardVariant
import app.ledger.CustomerSupportManager
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import premium.UserManager
import premium.UserWasPremiumOnceStatus

/**
 * The games list: the learn-chords card in the variant of the chords A/B test, the chord games
 * behind it, and the menu's contact, help center, store and listen-muted-string setting.
 */
internal class GamesListPresenterImpl(
    private val customerSupportManager: CustomerSupportManager,
    private val settings: SharedPreferences,
    private val chordsAbTestConfig: ChordsAbTestConfig,
    private val tracker: AnalyticsLogger,
    private val userManager: UserManager,
    private val coroutineContext: CoroutineContext,
    // Handed in as the premium welcome handler; no code says what the list asks of it.
    @Suppress("UNUSED_PARAMETER") userWasPremiumOnceStatus: UserWasPremiumOnceStatus,
) : GamesListPresenter {

    private var screen: GamesListScreen? = null
    private var scope: CoroutineScope? = null

    override fun attachScreen(screen: GamesListScreen) {
        this.screen = screen
        scope = CoroutineScope(coroutineContext + SupervisorJob())
        tracker.logScreen(SCREEN_NAME)
        when (chordsAbTestConfig.getLearnChordsCardVariant()) {
            LearnChordsCardVariant.LEARN_CHORDS_CARD_TITLED_LEARN_CHORDS -> screen.showLearnChordsVariationA()
            LearnChordsCardVariant.LEARN_CHORDS_CARD_TITLED_VISUAL_RECOGNITION -> screen.showLearnChordsVariationB()
        }
    }

    override fun detachScreen() {
        scope?.cancel()
        scope = null
        screen = null
    }

    override fun isListenMutedStringEnabled(): Boolean =
        settings.getBoolean(KEY_LISTEN_MUTED_STRING, false)

    override fun onListenMutedStringCheckedChanged(checked: Boolean) {
        settings.edit().putBoolean(KEY_LISTEN_MUTED_STRING, checked).apply()
    }

    /**
     * The support id comes from a report of the account, events and purchases, built off the main
     * thread; the e-mail opens if the screen is still attached.
     */
    override fun onContactUsClicked() {
        val scope = checkNotNull(scope) { "screen is null" }
        scope.launch {
            val id = withContext(Dispatchers.IO) { customerSupportManager.getSupportId() }
            screen?.sendEmail(
                email = "support@app.example",
                subject = "[tuner][android] Contact support",
                body = """
                    Information for the support and developers:
                    - support_id: $id
                    
                    -----
                    Your message here:
                    ...
                """.trimIndent()
            )
        }
    }

    override fun onHelpCenterClicked() {
        checkNotNull(screen) { "screen is null" }.openHelpCenter()
    }

    /**
     * A premium user sees what the bundle gives; anyone else the whole store.
     */
    override fun onStoreClicked() {
        checkNotNull(screen) { "screen is null" }.openStore(userManager.isPremium)
    }

    override fun onItemClicked(item: GamesListItem) {
        val screen = checkNotNull(screen) { "screen is null" }
        when (item) {
            GamesListItem.LEARN_CHORDS -> screen.openGamesChord()
        }
    }

    private companion object {
        const val SCREEN_NAME = "games_list"
        const val KEY_LISTEN_MUTED_STRING = "listen_muted_string"
    }
}
