/*
 * Holds the base AppConfig and two timings, defaulting to 10000 ms frequency and 2000 ms death
 * delay.
 */
package logging

import app.config2.AppConfig

data class SessionsKitConfig(
    val baseConfig: AppConfig,
    val frequencyInMillis: Long = DEFAULT_FREQUENCY_MS,
    val deathDelayInMillis: Long = DEFAULT_DEATH_DELAY_MS
) {
    companion object {
        private const val DEFAULT_FREQUENCY_MS = 10000L
        private const val DEFAULT_DEATH_DELAY_MS = 2000L
    }
}
