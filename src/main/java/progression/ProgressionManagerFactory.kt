/*
 * Builds the progression manager as a LanroRiaPresenter over the locator's level repository,
 * progress control, rating manager and level status delegate.
 */
package progression

import app.ads.control.ServiceLocator
import app.lanroria.LanroRiaPresenter
import app.lanroria.ProgressionManager

class ProgressionManagerFactory {

    fun create(): ProgressionManager {
        return LanroRiaPresenter(
            ServiceLocator.lanroRiaRepository,
            ServiceLocator.progressControl,
            ServiceLocator.ratingManager,
            ServiceLocator.levelStatusDelegate
        )
    }
}
