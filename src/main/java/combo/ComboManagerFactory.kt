/*
 * Builds the practice combo manager on the service locator's progression manager.
 */
package combo

import app.ads.control.ServiceLocator

class ComboManagerFactory {

    fun create(): ComboManager {
        return PracticeComboManager(ServiceLocator.progressionManager)
    }
}
