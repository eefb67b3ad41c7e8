/*
 * Shows the ads debug key as the toggle view's text and shows the view only while developer mode
 * is on; start registers listeners on both managers and pushes current state, the listeners
 * refresh text or visibility, stop unregisters them.
 */
package ads.debug

import ads.manager.AdsDebugManager
import developer.mode.DeveloperModeManager

class AdsDebugScreenPresenter(
    private val screen: ToggleView,
    private val adsDebugManager: AdsDebugManager,
    private val developerModeManager: DeveloperModeManager
) : PlaybackListener {

    /**
     * Each completed ads change rewrites the view's text with the manager's current key.
     */
    private val adsListener: AdsDebugManager.AdsChangeListener = object : AdsDebugManager.AdsChangeListener {
        override fun onComplete() {
            updateAdId()
        }
    }

    private val developerModeListener: DeveloperModeManager.DeveloperModeListener =
        object : DeveloperModeManager.DeveloperModeListener {
            override fun onChanged() {
                updateVisibility()
            }
        }

    private fun updateAdId() {
        screen.setText(adsDebugManager.key)
    }

    private fun refreshAdDebugState() {
        updateAdId()
        updateVisibility()
    }

    private fun updateVisibility() {
        screen.setVisibility(developerModeManager.isDeveloperModeEnabled)
    }

    /**
     * Listeners are added before the first refresh, so a change arriving in between still reaches
     * the view.
     */
    override fun start() {
        adsDebugManager.addListener(adsListener)
        developerModeManager.addListener(developerModeListener)
        refreshAdDebugState()
    }

    /**
     * Removes the same listener objects start added, so start and stop must be called in pairs.
     */
    override fun stop() {
        adsDebugManager.removeListener(adsListener)
        developerModeManager.removeListener(developerModeListener)
    }

    override fun reset() {
        // Flips the screen's toggle state
        val checked = screen.isActive()
        screen.setActive(!checked)
    }
}
