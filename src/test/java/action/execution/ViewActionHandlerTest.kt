/*
 * Applies a link action carrying an image URL to a video reader view and checks, through a fake
 * asset loader, which drawable the handler asks for. The fake loader answers by method name. It
 * records the second argument of loadDrawable, gives "test" for library name and version, and
 * returns null for everything else.
 */
package action.execution

import actions.TripleLinkAction
import android.app.Activity
import app.analytics.events.AssetLoading
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView
import filters.ActionFilter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testing.fake

@RunWith(RobolectricTestRunner::class)
class ViewActionHandlerTest {

    @Test
    fun aVideoReaderLoadsTheLinkedImageForItsPlaceholder() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val reader = SolleVikVideoReaderView(activity)
        val loaded = mutableListOf<Any?>()
        val loader = fake<AssetLoading> { name, args ->
            when (name) {
                "loadDrawable" -> loaded.add(args!![1])
                "getLibraryName", "getLibraryVersion" -> "test"
                else -> null
            }
        }
        val handler = ViewActionHandler(fake { _, _ -> null }, loader, "page", fake { _, _ -> 0L }, fake { _, _ -> "id" })

        handler.applyAction(reader, TripleLinkAction(0, TripleLinkAction.UrlLinkTarget("https://cdn/p.png"), null, null, emptyList(), object : ActionFilter {}))

        // A single entry means the handler asked for exactly one drawable, and it was the linked
        // URL.
        assertEquals(listOf<Any?>("https://cdn/p.png"), loaded)
    }
}
