/*
 * Tests RemoteMessageParser on data messages that carry a version field and a JSON content string.
 * A supported typed payload becomes the matching PushMessage subtype. An unsupported type fails
 * with a PushParseException that still carries the ids already read. A message whose version field
 * is "2" is refused.
 */
package app.push2

import app.push.PushMessage
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoteMessageParserTest {
    private val parser = RemoteMessageParser()

    /**
     * Builds a RemoteMessage whose data map holds exactly the given pairs.
     */
    private fun message(vararg data: Pair<String, String>) =
        RemoteMessage.Builder("sender@fcm").setData(mapOf(*data)).build()

    @Test
    fun aDynamicScreenPushIsParsedWithItsIds() {
        val content = JSONObject()
            .put("push_campaign_id", "c1").put("push_postback_id", "p1").put("push_reason", "winback")
            .put("push_type", "notification_open_dynamic_screen")
            .put("notification_open_dynamic_screen_content", JSONObject()
                .put("notification_title", "Tune up").put("notification_body", "New chords")
                .put("dynamic_screen_name", "store"))

        val push = parser.parse(message("mwm_push_version" to "1", "mwm_push_content" to content.toString()))

        // The cast fails if the parser picked another subtype. It also smart-casts push, so the
        // fields of OpenSolleVikPush can be read, with "dynamic_screen_name" landing in
        // solleVikName.
        push as PushMessage.OpenSolleVikPush
        assertEquals("store", push.solleVikName)
        assertEquals("c1", push.pushCampaignId)
        assertEquals("p1", push.pushPostBackId)
        assertEquals("Tune up", push.notificationTitle)
    }

    @Test
    fun anUnknownTypeFailsWithTheIdsItCarried() {
        val content = JSONObject().put("push_campaign_id", "c2").put("push_type", "banner")
        val error = assertThrows(PushMessageParser.PushParseException::class.java) {
            parser.parse(message("mwm_push_version" to "1", "mwm_push_content" to content.toString()))
        }
        // toEvent() turns the failure into an event. The payload has no postback id, so only the
        // campaign id, the raw type and the message are checked.
        val event = error.toEvent()
        assertEquals("c2", event.pushCampaignId)
        assertEquals("banner", event.pushType)
        // The message has the form "push_type not supported: " followed by the type as received.
        assertEquals("push_type not supported: banner", event.errorMessage)
    }

    @Test
    fun anotherFormatVersionIsRefused() {
        assertThrows(PushMessageParser.PushParseException::class.java) {
            parser.parse(message("mwm_push_version" to "2", "mwm_push_content" to "{}"))
        }
    }
}
