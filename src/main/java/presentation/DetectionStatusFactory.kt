/*
 * Wires the catalog presenter to app-wide locators. Only the screen size is passed in.
 */
package presentation

import com.ralvalor.android.apps.guitartuner.app.AppManagers
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator

/**
 * Builds the catalog presenter from the app's locators.
 */
object DetectionStatusFactory {
    /**
     * The arguments are positional and must stay in the constructor's order.
     */
    fun create(isLargeScreen: Boolean) = DetectionStatus(
        isLargeScreen,
        AppManagers.getInstrumentCatalogProvider().catalog,
        AppManagers.getSelectCurrentInstrumentManager(),
        AppManagers.getPremiumFeatureManager(),
        AppServiceLocator.unlockedTuningStore,
        AppServiceLocator.themeManager,
        AppServiceLocator.clockProvider
    )
}
