package tuner.chromatic

import analytics2.AppEventSenderProvider
import app.startup.KitsHolder
import com.ralvalor.android.apps.guitartuner.app.AppManagers
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator

/**
 * Builds the chromatic screen's presenter from the app's services.
 */
object DetectionStatus {

    fun createPresenter(): ChromaticPresenter {
        val premiumFeatureManager = AppManagers.getPremiumFeatureManager()
        return ChromaticMeterPresenter(
            AppManagers.getTonesProvider().items,
            AppManagers.getAudioEngine(),
            AppServiceLocator.tunerWidget,
            AppServiceLocator.recordingBuffer,
            AppEventSenderProvider.appEventSender,
            KitsHolder.getLedgerManager(),
            premiumFeatureManager,
            AppManagers.getSelectRecordAudioStateManager(),
            object : ChromaticMeterPresenter.MeterCallbacks {
                // Each note brought to the centre counts as a use of the chromatic tuner.
                override fun onCenterReached() = premiumFeatureManager.trackChromaticNotesTuned()

                override fun onCenterLeft() {}
            },
            AppServiceLocator.clockProvider,
        )
    }
}
