package app.dynamicscreen

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ProgressBar
import app.analytics.AnalyticsTracker
import app.analytics.StoreMode
import app.di.AppContainer
import com.ralvalor.android.apps.guitartuner.app.TunerApplication
import com.ralvalor.android.sdk.dynamic_screen.internal.input_image_import_activity.InputImageImportActivity
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.internal.web.SolleVikWebActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import testing.AppStart
import testing.AppTestRunner
import testing.DynamicScreens
import java.io.File

/** A locked feature opens the served store page; its products, buy, links and actions work. */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoreStartTest {

    companion object {
        @BeforeClass @JvmStatic
        fun serve() = DynamicScreens.serve()

        @AfterClass @JvmStatic
        fun stop() = DynamicScreens.stop()
    }

    private fun nextStarted(activity: Activity): Intent {
        AppStart.until(30_000) { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    /** The system's answer to the permission request that [page] started; fails if none was asked. */
    private fun answerPhotosPermission(page: Activity, result: Int) {
        val request = shadowOf(page).nextStartedActivity
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.action)
        val names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        assertEquals(listOf(Manifest.permission.READ_MEDIA_IMAGES), names.toList())
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(result)))
    }

    @Test
    fun aLockedFeatureOpensTheStorePage() {
        // A returning user: the onboarding was completed at an earlier start.
        RuntimeEnvironment.getApplication().getSharedPreferences("dynamic_screen_screen_on_boarding_storage", Context.MODE_PRIVATE)
            .edit().putBoolean("key.key_on_boarding_complete", true).commit()
        val home = AppStart.toHome()
        // The start's splash store (the same store page) shows first; the user closes it.
        val splashController = Robolectric.buildActivity(PageContainerActivity::class.java, nextStarted(home)).setup()
        val splash = splashController.get()
        AppStart.until(1_000) { false }
        DynamicScreens.withText(splash, "Close").performClick()
        AppStart.until(1_000) { splash.isFinishing }
        splashController.pause().stop().destroy()
        AppStart.until(1_000) { false }

        // The chord library's locked key asks for the store, as every locked feature does.
        AnalyticsTracker.getInstance().trackStorePrompt(home, StoreMode.CHORDS)
        val next = nextStarted(home)
        assertEquals(PageContainerActivity::class.java.name, next.component?.className)
        val store = Robolectric.buildActivity(PageContainerActivity::class.java, next).setup().get()
        AppStart.until(500) { false }

        // The product with its default prices (no store answers); the premium-only line is hidden.
        assertTrue(DynamicScreens.withText(store, "\$29.99 / year, 7 days free").isShown)
        assertTrue(DynamicScreens.withText(store, "Guitar Tuner Premium").isShown)
        assertFalse(DynamicScreens.withText(store, "Thank you for being premium").isShown)

        // Buy: the store answers unavailable, the loading overlay clears and the user stays unpaid.
        DynamicScreens.withText(store, "Buy").performClick()
        AppStart.until(500) { false }
        assertEquals("GMS or HMS not available", ShadowToast.getTextOfLatestToast())
        assertTrue(DynamicScreens.views(store, ProgressBar::class.java).none { it.isShown })
        assertFalse(AppContainer.premiumProvider.isPremium())

        // The terms open in the app's web page.
        DynamicScreens.withText(store, "Terms of use").performClick()
        val terms = shadowOf(store).nextStartedActivity
        assertEquals(SolleVikWebActivity::class.java.name, terms.component?.className)
        assertEquals("https://www.example.com/terms", terms.getStringExtra("Build_Key.URL"))

        // The permission, answered as the system does: denied does nothing; the next tap asks
        // again, and granted runs the next action.
        val photosAllowed = DynamicScreens.withText(store, "Photos allowed")
        DynamicScreens.withText(store, "Allow photos").performClick()
        answerPhotosPermission(store, PackageManager.PERMISSION_DENIED)
        assertFalse(photosAllowed.isShown)
        AppStart.until(1_000) { false }
        DynamicScreens.withText(store, "Allow photos").performClick()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        answerPhotosPermission(store, PackageManager.PERMISSION_GRANTED)
        AppStart.until(200) { false }
        assertTrue(photosAllowed.isShown)

        // Image import: the picked picture is stored under the page's id, with a toast.
        DynamicScreens.withText(store, "Import a picture").performClick()
        val importer = Robolectric.buildActivity(InputImageImportActivity::class.java, shadowOf(store).nextStartedActivity).setup().get()
        val picture = File.createTempFile("picture", ".png").apply {
            outputStream().use { Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val pick = shadowOf(importer).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(importer).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        AppStart.until(5_000) { AppContainer.getInputStore().getImageInput("store_picture") != null }
        assertTrue(File(AppContainer.getInputStore().getImageInput("store_picture")).isFile)
        assertEquals("Import succeeded", ShadowToast.getTextOfLatestToast())

        // Close finishes the store page.
        DynamicScreens.withText(store, "Close").performClick()
        AppStart.until(500) { store.isFinishing }
        assertTrue(store.isFinishing)
    }
}
