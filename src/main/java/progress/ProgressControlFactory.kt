/*
 * Builds the time-based progress control around the locator's rating manager.
 */
package progress

import app.ads.control.ServiceLocator
import app.progress.ProgressControl
import app.progress.TimeProgressControl

class ProgressControlFactory {

    fun create(): ProgressControl {
        return TimeProgressControl(ServiceLocator.ratingManager)
    }
}
