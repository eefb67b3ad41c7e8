package app.manifest

import android.content.Context
import app.analytics.events.SdkFeatureCapability
import app.device.DeviceSmallestWidthManager
import app.factory.AdsConfig
import app.survey.SurveyInternalManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppManifestProviderTest {

    @Test
    fun theManifestCarriesThePlacementRequirementIdsAndTheSurveyAnswers() {
        val app = RuntimeEnvironment.getApplication()
        val survey = SurveyInternalManager(app.getSharedPreferences("survey", Context.MODE_PRIVATE))
        survey.addAnswer("level", "beginner")
        survey.addAnswer("level", "electric")
        val provider = AppManifestProvider(
            context = app,
            deviceLanguageManager = AdsConfig(app),
            deviceSmallestWidthManager = DeviceSmallestWidthManager { app.resources.configuration },
            installationIdManager = { "install-1" },
            sdkVersionManager = { "2.02.00" },
            surveyInternalManager = survey,
            capabilities = setOf(SdkFeatureCapability("web_view")),
            placementKeyToRequirements = mapOf("home" to setOf(SdkFeatureCapability("buy_cancel_navigation"))),
        )

        val manifest = provider.manifest

        assertEquals(mapOf("home" to setOf("ds_supported_feature_buy_cancel_navigation")), manifest.placementKeyToRequirements)
        assertEquals(setOf("ds_supported_feature_web_view"), manifest.capabilities)
        assertEquals(mapOf("level" to "beginner,electric"), manifest.surveyAnswers)
        assertEquals("install-1", manifest.installationId)
        assertEquals("default", manifest.qualifierScreenSizeCategory)
    }
}
