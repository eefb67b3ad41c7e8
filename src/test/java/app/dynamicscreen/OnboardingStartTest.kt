package app.dynamicscreen

import android.view.View
import androidx.viewpager.widget.ViewPager
import app.di.AppContainer
import com.ralvalor.android.apps.guitartuner.app.TunerApplication
import com.ralvalor.android.apps.guitartuner.home.HomeActivity
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.AppStart
import testing.AppTestRunner
import testing.DynamicScreens

/** First start with the configuration server: the onboarding runs once, in PageContainerActivity. */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
class OnboardingStartTest {

    companion object {
        @BeforeClass @JvmStatic
        fun serve() = DynamicScreens.serve()

        @AfterClass @JvmStatic
        fun stop() = DynamicScreens.stop()
    }

    @Test
    fun firstStartShowsTheOnboardingOnce() {
        val homeController = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(AppStart.launch()).nextStartedActivity).setup()
        val home = homeController.get()
        AppStart.until(30_000) { shadowOf(home).peekNextStartedActivity() != null }
        val next = shadowOf(home).nextStartedActivity
        assertEquals(PageContainerActivity::class.java.name, next.component?.className)
        val controller = Robolectric.buildActivity(PageContainerActivity::class.java, next).setup()
        val onboarding = controller.get()
        val pager = DynamicScreens.views(onboarding, ViewPager::class.java).single()
        assertEquals(0, pager.currentItem)
        assertTrue(DynamicScreens.withText(onboarding, "Welcome: tune your guitar by ear, string by string.").isShown)

        // Next moves on to the second page; its button completes the onboarding and closes it.
        DynamicScreens.withText(onboarding, "Next").performClick()
        AppStart.until(2_000) { pager.currentItem == 1 }
        assertEquals(1, pager.currentItem)
        assertFalse(AppContainer.getOnBoardingManager().isFinished())
        DynamicScreens.withText(onboarding, "Start").performClick()
        AppStart.until(2_000) { onboarding.isFinishing }
        assertTrue(AppContainer.getOnBoardingManager().isFinished())
        assertTrue(onboarding.isFinishing)
        controller.pause().stop().destroy()

        // The user leaves home (destroyed, as a device does before the next start); the next
        // start opens home and no onboarding.
        homeController.pause().stop().destroy()
        val again = AppStart.toHome()
        val opened = mutableListOf<String?>()
        AppStart.until(5_000) { opened.add(shadowOf(again).nextStartedActivity?.component?.className); false }
        assertFalse(PageContainerActivity::class.java.name in opened)
        assertFalse(again.isFinishing)
    }
}
