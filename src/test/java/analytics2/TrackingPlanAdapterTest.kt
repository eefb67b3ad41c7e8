/*
 * Routes TrackingPlanAdapter calls through a real EventTracker into a recording EventLogger, then
 * checks the event names and JSON fields that come out. The tests cover game reports, a chord
 * selection and an instrument preset. The list keeps every logged event and user property in the
 * order it was sent.
 */
package analytics2

import app.ads.control.LearnGameReport
import app.ads.control.PracticeGameReport
import app.attribution.EventLogger
import app.music.InstrumentType
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrackingPlanAdapterTest {

    private val sent = mutableListOf<Pair<String, JSONObject>>()
    private val logger = TrackingPlanAdapter(EventTracker(object : EventLogger {
        override fun logEvent(name: String, builder: JSONObject) { sent.add(name to builder) }
        override fun start() {}
        // User properties are recorded under the property name with an empty object, so they also
        // take a place in the list.
        override fun setUserProperty(property: String, value: String) { sent.add(property to JSONObject()) }
        override fun setCustomParam(property: String, value: String) {}
    }))

    @Test
    fun gameReportsAreSentUnderTheirOwnEventWithGroupAndLevelInPlace() {
        logger.logSubscriptionEvent(PracticeGameReport("level-2", "group-1", 7, 3, 12000L, 2))
        logger.logSubscriptionEvent(LearnGameReport("level-2", "group-1", 7, 3))

        val (practiceName, practice) = sent[0]
        assertEquals("learn_chords_visual_game_report_practice", practiceName)
        assertEquals("group-1", practice.getString("chords_group_id"))
        assertEquals("level-2", practice.getString("level_id"))
        assertEquals(2, practice.getInt("nb_combos"))
        val (learnName, learn) = sent[1]
        assertEquals("learn_chords_visual_game_report_learn", learnName)
        // The learn report was built with 7 and 3, and 10 questions are expected.
        assertEquals(10, learn.getInt("nb_questions"))
    }

    @Test
    fun chordEventsJoinKeyAndName() {
        logger.logUserProperty("C", "maj7", true)
        assertEquals("select_chords", sent[0].first)
        assertEquals("C maj7", sent[0].second.getString("chord_name"))
        assertEquals(true, sent[0].second.getBoolean("left_hand"))
    }

    @Test(expected = IllegalArgumentException::class)
    fun chromaticIsNoPresetToSend() {
        // CHROMATIC is refused with IllegalArgumentException instead of being sent.
        logger.logErrorWithReason(InstrumentType.CHROMATIC, "Standard")
    }
}
