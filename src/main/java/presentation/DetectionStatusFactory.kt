package presentation

import com.ralvalor.android.apps.guitartuner.app.AppManagers
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import tuning.TuningStoreFactory

/**
 * Builds the catalog presenter from the app's locators.
 */
object DetectionStatusFactory {
    fun create(isLargeScreen: Boolean) = DetectionStatus(
        isLargeScreen,
        AppManagers.getInstrumentCatalogProvider().catalog,
        AppManagers.getSelectCurrentInstrumentManager(),
        AppManagers.getPremiumFeatureManager(),
        TuningStoreFactory().createStore(),
        AppServiceLocator.themeManager,
        AppServiceLocator.clockProvider
    )
}
