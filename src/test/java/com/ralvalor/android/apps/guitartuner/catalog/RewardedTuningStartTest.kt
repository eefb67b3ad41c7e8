/*
 * Runs the app to home, opens the tuning catalog, and selects a locked tuning. This offers a
 * rewarded video whose completion selects it. It then checks that the tuning selects at once later
 * and is recorded as unlocked.
 */
package com.ralvalor.android.apps.guitartuner.catalog

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ads.ConsentManager2
import app.music.InstrumentType
import com.applovin.mediation.ads.MaxRewardedAd
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppManagers
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import com.ralvalor.android.apps.guitartuner.app.TunerApplication
import com.ralvalor.sdk.adskit.internal.rewardedvideo.LoadingRewardedVideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.AppStart
import testing.AppTestRunner

/** A locked tuning of the catalog, unlocked by a rewarded video, stays usable afterwards. */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
class RewardedTuningStartTest {

    @Test
    fun rewardUnlocksTheTuningForLaterUse() {
        // Only this call makes the ads stand-in fill: rewarded ads load, and a shown one rewards.
        MaxRewardedAd.fillForTest()
        val home = AppStart.toHome()
        shadowOf(Looper.getMainLooper()).idle()
        // Polls up to 10 s until the tuning store reports INITIALIZED_5; the catalog steps rely on
        // that state.
        AppStart.until(10_000) { AppServiceLocator.tuningStore.getStatus() == ConsentManager2.ConsentStatus.INITIALIZED_5 }

        // The tuner's instrument name opens the catalog.
        home.findViewById<View>(R.id.b4).performClick()
        // The click only records an intent on home's shadow; the catalog is built from that
        // intent.
        val catalog = Robolectric.buildActivity(CatalogActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val presets = catalog.findViewById<RecyclerView>(R.id.presets_list)
        // A lambda, so each call reads the pop-up's current value rather than one captured here.
        val popUp = { AppServiceLocator.themeManager.getPopUp().value }
        // Idles the looper so rows are laid out, clicks the first row whose text matches name,
        // then calls AppStart.until for 1 s with a condition that is never true.
        fun select(name: String) {
            shadowOf(Looper.getMainLooper()).idle()
            (0 until presets.childCount).map { presets.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.s)?.text == name }.performClick()
            AppStart.until(1_000) { false }
        }
        val tunings = AppManagers.getInstrumentCatalogProvider().catalog.guitar.categories.flatMap { it.tunings }
        val standard = tunings.first { it.id == 0 }
        // The first tuning with a non-zero id; the test expects it to be locked at this point.
        val locked = tunings.first { it.id != 0 }
        // The !! assumes the config live data already holds a value.
        val current = { AppManagers.getSelectCurrentInstrumentManager().getConfigLiveData().value!!.tuning }

        // A locked tuning offers the rewarded video; watched to its end, it selects the tuning.
        select(locked.name)
        // Selecting the locked tuning opens a pop-up for it and leaves the standard tuning
        // selected.
        assertEquals(locked, popUp()!!.tuning)
        assertEquals(standard, current())
        catalog.findViewById<View>(R.id.q).performClick()
        // The rewarded screen's intent is read from the application's shadow, not the catalog's.
        val adScreen = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        Robolectric.buildActivity(LoadingRewardedVideoActivity::class.java, adScreen).setup()
        // Polls up to 5 s until the reward has selected the locked tuning.
        AppStart.until(5_000) { current() == locked }
        assertEquals(locked, current())
        assertNull(popUp())

        // Later, the unlocked tuning selects at once.
        select(standard.name)
        assertEquals(standard, current())
        select(locked.name)
        assertEquals(locked, current())
        assertNull(popUp())
        // The unlock is also checked in the store, under CLASSICAL_GUITAR.
        assertTrue(locked.id in AppServiceLocator.unlockedTuningStore.getUnlocked(InstrumentType.CLASSICAL_GUITAR))
    }
}
