/*
 * Creates SolleVikWebActivity with a URL under the Build_Key.URL extra. Through Robolectric's
 * WebView shadow, it checks which page was loaded and that JavaScript is enabled in the settings.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.web

import android.content.Intent
import android.webkit.WebView
import com.ralvalor.android.sdk.dynamic_screen.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SolleVikWebActivityTest {

    @Test
    fun theUrlOfTheIntentIsLoadedWithJavaScriptOn() {
        val intent = Intent(RuntimeEnvironment.getApplication(), SolleVikWebActivity::class.java)
            .putExtra("Build_Key.URL", "https://example.com/terms")
        // Only create() runs, so onCreate itself must load the page and enable JavaScript, before
        // the activity is started or resumed.
        val activity = Robolectric.buildActivity(SolleVikWebActivity::class.java, intent).create().get()

        val webView = activity.findViewById<WebView>(R.id.activity_dynamic_screen_web_web_view)
        // lastLoadedUrl records the argument of the last loadUrl call; Robolectric does not render
        // the page.
        assertEquals("https://example.com/terms", shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
    }
}
