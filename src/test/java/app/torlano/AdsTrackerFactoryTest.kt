/*
 * Checks that the tracker from AdsTrackerFactory sends mediation failures to the URL in the
 * torlano.url system property, here a MockWebServer. Two events are tracked, the main looper is
 * idled for 1500 ms, and then the first request must hold both of them in one JSON array.
 */
package app.torlano

import android.os.Looper
import app.config2.AppConfig
import app.distribution.StoreDistribution
import app.mobile.MobileService
import com.applovin.mediation.NoFill
import com.ralvalor.sdk.adskit.AdsKitParameters
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AdsTrackerFactoryTest {
    private val server = MockWebServer()

    @After
    fun tearDown() {
        // System properties are JVM-wide, so the property is cleared here to keep it from reaching
        // later tests.
        System.clearProperty("torlano.url")
        server.shutdown()
    }

    @Test
    fun mediationEventsCloseTogetherArePostedAsOneBatch() {
        server.enqueue(MockResponse())
        System.setProperty("torlano.url", server.url("/").toString())
        val config = AppConfig.create(RuntimeEnvironment.getApplication(), "gcp", "app.id", "token",
            MobileService.GMS, StoreDistribution.GOOGLE, false)
        val tracker = AdsTrackerFactory(AdsKitParameters.Builder().build(config)).create()

        tracker.trackFailedToLoad(TorlaNoTracker.AdType.BANNER, "banner-1", NoFill.error())
        tracker.trackFailedToLoad(TorlaNoTracker.AdType.REWARDED, "reward-1", NoFill.error())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))

        // takeRequest returns null after 5 s without a request; the !! turns that into a test
        // failure.
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        // The path carries the app id passed to AppConfig.create, and the header carries its
        // token.
        assertEquals("/mediation/max/app/app.id/device-type/android/events", request.path)
        assertEquals("token", request.getHeader("X-App-Token"))
        val events = JSONArray(request.body.readUtf8())
        assertEquals(2, events.length())
        assertEquals("admediation_failed_to_load", events.getJSONObject(1).getString("event_type"))
        // REWARDED is expected to go out as ad_type reward.
        assertEquals("reward", events.getJSONObject(1).getString("ad_type"))
    }
}
