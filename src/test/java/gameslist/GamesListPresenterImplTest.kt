package gameslist

import abtest.AbTestResolver
import android.content.Context
import app.abtest.ChordsAbTestConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.fake
import kotlin.coroutines.EmptyCoroutineContext

@RunWith(RobolectricTestRunner::class)
class GamesListPresenterImplTest {

    private val calls = ArrayList<String>()
    /**
     * Each screen call is recorded as its name plus its argument list. A call without arguments
     * records its name alone, such as "showLearnChordsVariationA"; `openStore(true)` records
     * "openStore[true]".
     */
    private val screen = fake<GamesListScreen> { name, args -> calls += name + (args?.toList() ?: "") }

    private fun presenter(abTest: ChordsAbTestConfig = ChordsAbTestConfig(), premium: Boolean = false) =
        GamesListPresenterImpl(
            fake { _, _ -> "id" },
            RuntimeEnvironment.getApplication().getSharedPreferences("games_list", Context.MODE_PRIVATE),
            abTest,
            fake { _, _ -> null },
            fake { _, _ -> premium },
            EmptyCoroutineContext,
            fake { _, _ -> false },
        )

    @Test
    fun learnChordsCardTakesTheAbTestGroupsTitle() {
        // Before the start sets a resolver, and for group 0, the card keeps its default title.
        presenter().attachScreen(screen)
        presenter(ChordsAbTestConfig().apply { setAbTestResolver(AbTestResolver(0)) }).attachScreen(screen)
        // Group 1 gives variation B.
        presenter(ChordsAbTestConfig().apply { setAbTestResolver(AbTestResolver(1)) }).attachScreen(screen)
        assertEquals(listOf("showLearnChordsVariationA", "showLearnChordsVariationA", "showLearnChordsVariationB"), calls)
    }

    @Test
    fun storeShowsAPremiumUserTheBundleAndOthersTheStore() {
        presenter(premium = true).apply { attachScreen(screen) }.onStoreClicked()
        presenter(premium = false).apply { attachScreen(screen) }.onStoreClicked()
        // Filtered because `attachScreen` records screen calls too.
        assertEquals(listOf("openStore[true]", "openStore[false]"), calls.filter { it.startsWith("openStore") })
    }

    @Test
    fun listenMutedStringSwitchIsKept() {
        // Each step uses a new presenter on the same "games_list" preferences, so the value read
        // back shows that it was stored.
        presenter().onListenMutedStringCheckedChanged(true)
        assertEquals(true, presenter().isListenMutedStringEnabled())
        presenter().onListenMutedStringCheckedChanged(false)
        assertEquals(false, presenter().isListenMutedStringEnabled())
    }
}
