/*
 * Hosts the chord game screens, but only once the audio engine is ready; otherwise it sends the
 * user to the loading screen and finishes. The presenter is built lazily and gets the banner
 * callback object in onStart, then is hidden in onStop. Through that object it shows, hides,
 * configures or destroys the banner and can pop the navigation back stack. Fragments move between
 * screens with navigateTo and navigateBack, which share one NavController.
 */
package com.ralvalor.android.apps.guitartuner.games_chords

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.Navigation
import app.tuner.data.GamesScreenPresenter
import app.tuner.data.ScreenHandler
import app.tuner.data.SettingsWriter
import chords.list.BrilaTraList
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppManagers
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import com.ralvalor.android.apps.guitartuner.loading.LoadingActivity
import com.ralvalor.sdk.adskit.banner.BannerContainer

class GamesChordActivity : AppCompatActivity() {
    companion object Launcher {
        fun launch(context: Context, extras: Bundle?) {
            val intent = Intent(context, GamesChordActivity::class.java)
            extras?.let {
                intent.putExtras(it)
            }
            context.startActivity(intent)
        }

    }

    /**
     * Set once a banner has been shown, so onDestroy knows the container must be destroyed.
     */
    private var bannerPending = false

    private lateinit var navController: NavController
    private lateinit var bannerContainer: BannerContainer

    /**
     * Built on first use, after onCreate, so windowManager is ready for the screen-size check.
     */
    private val presenter by lazy { createPresenter() }
    private val callbacks by lazy { createCallbacks() }

    /**
     * Compares the display height in pixels with 1280: a display 1920 pixels tall gives true, and
     * one exactly 1280 tall gives false.
     */
    private fun isLargeScreen(): Boolean {
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        return size.y > 1280
    }

    private fun createPresenter(): ScreenHandler {
        val services = AppServiceLocator
        return GamesScreenPresenter(services.tuningStore, AppManagers.getAudioEngine(), isLargeScreen(), services.clockProvider)
    }

    private fun createCallbacks(): BannerCallbacks {
        return BannerCallbacks()
    }

    override fun onBackPressed() {
        // Default back handling runs only when the presenter returns false.
        if (!presenter.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // On this path the saved state is discarded, and navController and bannerContainer are
        // never assigned.
        if (!AppManagers.isAudioEngineReady()) {
            super.onCreate(null)
            LoadingActivity.start(this)
            finish()
        } else {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.b)
            navController = Navigation.findNavController(this, R.id.b)
            bannerContainer = findViewById(R.id.c)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (bannerPending) {
            // Skips destroy when onCreate took the loading path and the container was never
            // assigned.
            if (this::bannerContainer.isInitialized) {
                bannerContainer.destroy()
            }
            bannerPending = false
        }
    }

    override fun onStart() {
        super.onStart()
        presenter.setListener(callbacks)
    }

    override fun onStop() {
        presenter.hide()
        super.onStop()
    }

    fun navigateTo(contentType: BrilaTraList) {
        navController.navigate(contentType.destinationId, null, null)
    }

    fun navigateBack() = navController.popBackStack()

    private inner class BannerCallbacks: SettingsWriter {

        override fun clear() {
            bannerContainer.destroy()
        }

        override fun setValue(metaPlacement: String) {
            bannerContainer.setMetaPlacement(metaPlacement)
        }

        override fun setEnabled(enabled: Boolean) {
            if (enabled) {
                bannerContainer.visibility = View.VISIBLE
                bannerContainer.showBanner()
                bannerPending = true
            } else {
                bannerContainer.visibility = View.GONE
                bannerContainer.hideBanner()
            }
        }

        // Returns whether popBackStack actually removed a destination.
        override fun isSet() = navigateBack()
    }
}
