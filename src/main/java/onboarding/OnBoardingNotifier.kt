/*
 * Wraps a Dismissible store as an OnBoardingManager: prepare runs the store's prepare and notifies
 * all registered listeners, only while onboarding is unfinished.
 */
package onboarding

import app.onboarding.Dismissible
import manager.OnBoardingManager

class OnBoardingNotifier(
    private val onBoardingStorage: Dismissible
) : OnBoardingManager {

    private val listeners = mutableListOf<OnBoardingManager.OnBoardingListener>()

    override fun prepare() {
        if (isFinished().not()) {
            onBoardingStorage.prepare()
            listeners.forEach { it.onChanged() }
        }
    }

    override fun isFinished() = onBoardingStorage.isFinished()

    override fun addListener(listener: OnBoardingManager.OnBoardingListener) {
        // Re-adding a listener is ignored, so each is notified once per change.
        if (listeners.contains(listener)) return

        listeners.add(listener)
    }
}
