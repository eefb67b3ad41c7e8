/*
 * Checks that GlideImageLoader reports a failed load through ImageLoadCallback with a non-blank
 * reason. It points the loader at a local port that nothing listens on, then pumps the main looper
 * until the failure arrives or 20 seconds pass.
 */
package app.imageloader.glide

import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import app.analytics.events.AssetLoading
import app.config2.AppConfig
import app.distribution.StoreDistribution
import app.mobile.MobileService
import java.net.ServerSocket
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GlideImageLoaderTest {

    @Test
    fun anImageThatCannotBeFetchedReportsItsCauses() {
        val app = RuntimeEnvironment.getApplication()
        val loader = GlideImageLoader(AppConfig.create(app, "gcp", "app.id", "token",
            MobileService.GMS, StoreDistribution.GOOGLE, false))
        val imageView = ImageView(app)
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A port that was just freed on this machine refuses the connection.
        val port = ServerSocket(0).use { it.localPort }
        var failure: String? = null

        loader.loadImage("http://127.0.0.1:$port/missing.png", imageView, object : AssetLoading.ImageLoadCallback {
            override fun onLoadSucceeded(dataSource: AssetLoading.DataSource, isFirstResource: Boolean) {}
            override fun onLoadFailed(reason: String?) { failure = reason }
        })
        // Glide loads off the main thread and delivers its callbacks on the main looper, which
        // Robolectric runs only when idled. The loop therefore idles the looper, sleeps 20 ms and
        // checks again, until the callback arrives or the deadline passes.
        val deadline = System.currentTimeMillis() + 20_000
        while (failure == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        // failure is the assertion message, so the reason shows in the output; if the deadline
        // passed without a callback, the !! throws instead.
        assertTrue(failure, failure!!.isNotBlank())
    }
}
