/*
 * Holds onboarding variant names and a launch configuration whose getter returns null on every
 * read, so any caller always receives no launch configuration.
 */
package app.events3

import app.analytics.events.DebugParams

/**
 * Configuration for onboarding variants and launch behavior.
 */
class OnboardingConfig {

    val launchConfig: DebugParams.LaunchConfig?
        get() = null

    /**
     * Available onboarding variants.
     */
    private enum class OnboardingVariant {
        ON_BOARDING_OLDEST,
        ON_BOARDING_PAYWALL_2_STEPS,
        ON_BOARDING_HYFTW_PAYWALL_2_STEPS_10_18
    }

    private companion object {
        private val defaultVariant = OnboardingVariant.ON_BOARDING_HYFTW_PAYWALL_2_STEPS_10_18
    }
}
