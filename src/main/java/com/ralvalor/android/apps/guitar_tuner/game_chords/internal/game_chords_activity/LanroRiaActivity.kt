/*
 * Runs the chord game screen: a ViewPager2 of chord pages with an ad banner, wired to a presenter
 * through LanroRiaScreen callbacks. onCreate may finish at once; otherwise it inflates the layout,
 * registers a local quit receiver and a page callback, and passes the level id on. Each page
 * selection is forwarded to the presenter. An ACTION_QUIT local broadcast finishes the activity.
 */
package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_chords_activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.widget.ViewPager2
import com.ralvalor.android.apps.guitar_tuner.game_chords.R
import com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_chords_activity.LanroRiaAdapter.ChordItem
import com.ralvalor.sdk.adskit.banner.BannerContainer
import app.ads.control.ServiceLocator

/**
 * Hosts the chord pages in a ViewPager2. The LanroRiaActivityDelegate stored in sizeMode drives
 * the screen through the callbacks built here.
 */
internal class LanroRiaActivity : AppCompatActivity() {

    companion object {
        private const val ARG_LEVEL_ID = "game_chords_level_id"
        private const val ACTION_QUIT = "LanroRiaActivityQuit"

        /**
         * A context that is not an Activity has no task to start into, so Android needs
         * FLAG_ACTIVITY_NEW_TASK. onCreate reads the level id extra with !!, so the activity
         * expects to be launched this way.
         */
        fun start(context: Context, lanroRiaLevelId: String) {
            val intent = Intent(context, LanroRiaActivity::class.java)

            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }

            intent.putExtra(ARG_LEVEL_ID, lanroRiaLevelId)
            context.startActivity(intent)
        }

        /**
         * Only the quitReceiver registered in each created instance reacts, by finishing that
         * instance.
         */
        fun sendQuitBroadcast(context: Context) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_QUIT))
        }

        /**
         * Closes the game screen when its level run stops (LevelSession.stop).
         */
        fun stop(context: Context) {
            sendQuitBroadcast(context)
        }
    }

    /**
     * Set only at the end of the full onCreate path, so onDestroy skips receiver and banner
     * cleanup when onCreate finished early.
     */
    private var initialized = false

    private val viewPager by findLazyView<ViewPager2>(R.id.view_pager)
    private val bannerContainer by findLazyView<BannerContainer>(R.id.banner_container)

    /**
     * The lazy fields below are first read in onCreate or later. The views resolve only after
     * setContentView, and sizeMode holds the presenter from createController.
     */
    private val quitReceiver = createQuitReceiver()
    private val broadcastManager by lazy { createBroadcastManager(this) }
    private val adapter by lazy { createAdapter() }

    private val sizeMode by lazy { resolveSizeMode(this) }

    private val pageChangeCallback by lazy { createPageCallbackFor(this) }

    /**
     * onDestroy clears this handler's pending delayed page changes.
     */
    private val handler = Handler()

    override fun onBackPressed() {
        sizeMode.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The argument is true only on a fresh start, not on a restore.
        if (sizeMode.handleBackPress(savedInstanceState == null)) {
            // Close right away without restoring any saved state.
            super.onCreate(null)
            finish()
            return
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_chords)

        broadcastManager.registerReceiver(quitReceiver, IntentFilter(ACTION_QUIT))
        // Swiping is off; pages change only through setCurrentIndex and setChordList.
        viewPager.isUserInputEnabled = false
        viewPager.adapter = adapter
        // Throws if the intent lacks the extra that start adds.
        val levelId = intent.extras!!.getString(ARG_LEVEL_ID)!!

        sizeMode.showSharePrompt(this, levelId, savedInstanceState == null)

        viewPager.registerOnPageChangeCallback(pageChangeCallback)

        initialized = true
    }

    override fun onDestroy() {
        if (initialized) {
            broadcastManager.unregisterReceiver(quitReceiver)
            bannerContainer.destroy()
            sizeMode.finishGameActivity(this)
            initialized = false
        }

        // This runs on the early-finish path too, so no delayed setCurrentItem fires after
        // destroy.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onPause() {
        sizeMode.onPause()
        super.onPause()
    }

    /**
     * isLargeScreen is checked once here, when sizeMode is first read.
     */
    private fun createController(): LanroRiaActivityDelegate {
        return LanroRiaPresenter(
            createCallbacks(),
            ServiceLocator.adsDelegate,
            ServiceLocator.adsInitialisationDelegate,
            ServiceLocator.eventDelegate,
            ServiceLocator.getSessionRunner(),
            ServiceLocator.progressControl,
            ServiceLocator.pageTracker,
            ServiceLocator.progressionManager,
            isLargeScreen(),
            ServiceLocator.userDelegate
        )
    }

    private fun createQuitReceiver(): BroadcastReceiver {
        return object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                finish()
            }
        }
    }

    private fun createCallbacks(): LanroRiaScreen {
        return object : LanroRiaScreen {
            override fun destroyBanner() {
                bannerContainer.destroy()
            }

            override fun setBannerPlacement(metaPlacement: String) {
                bannerContainer.setMetaPlacement(metaPlacement)
            }

            override fun setBannerVisible(visible: Boolean) {
                if (visible) {
                    bannerContainer.visibility = View.VISIBLE
                    bannerContainer.showBanner()
                } else {
                    bannerContainer.visibility = View.GONE
                    bannerContainer.hideBanner()
                }
            }

            @Suppress("UNCHECKED_CAST")
            override fun getCurrentItem(): ChordItem =
                (adapter.getItems()!! as List<ChordItem>)[viewPager.currentItem]

            override fun getItemCount(): Int = viewPager.adapter!!.itemCount

            /**
             * From a page of view type 0 the move waits one second; from types 1 and 2 it is
             * immediate; any other type leaves the page unchanged.
             */
            override fun setCurrentIndex(num: Int) {
                when (adapter.getItemViewType(viewPager.currentItem)) {
                    0 -> {
                        handler.postDelayed({ viewPager.setCurrentItem(num, true) }, 1000L)
                    }
                    1, 2 -> {
                        viewPager.setCurrentItem(num, true)
                    }
                }
            }

            /**
             * Appending keeps the current page, while replacing the list returns to page 0.
             */
            override fun setChordList(models: List<ChordItem>, append: Boolean) {
                adapter.updateModels(models, append)
                if (!append) {
                    viewPager.setCurrentItem(0)
                }
            }

            override fun getCurrentIndex(): Int = viewPager.currentItem
        }
    }

    private fun createPageCallback(): ViewPager2.OnPageChangeCallback {
        return object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                (adapter.getItems()!! as List<ChordItem>).takeIf { it.isNotEmpty() }?.let {
                    sizeMode.setEndViewCallback(it[position])
                }
            }
        }
    }

    private fun createAdapter(): LanroRiaAdapter {
        return LanroRiaAdapter()
    }

    private fun isLargeScreen(): Boolean {
        val display = windowManager.defaultDisplay
        val screenSize = Point()
        display.getSize(screenSize)
        // Compares the display height in pixels with 1280: 1920 gives true, and 1280 gives false.
        return screenSize.y > 1280
    }

    /**
     * Unsynchronized lazy lookup, so the first access must come after setContentView.
     */
    private fun <T : View> findLazyView(@IdRes id: Int): Lazy<T> =
        lazy(LazyThreadSafetyMode.NONE) { findViewById<T>(id) }

    private fun createPageCallbackFor(activity: LanroRiaActivity) = activity.createPageCallback()

    private fun createBroadcastManager(
        activity: LanroRiaActivity
    ) = LocalBroadcastManager.getInstance(activity)

    private fun resolveSizeMode(
        activity: LanroRiaActivity
    ) = activity.createController()
}
