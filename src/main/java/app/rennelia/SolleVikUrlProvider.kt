package app.rennelia

/**
 * The server addresses of the dynamic screens: the configuration synchronization and the
 * performance tracking, both under one base URL.
 */
class SolleVikUrlProvider(private val baseUrl: String) {

    fun getUrl(): String = "$baseUrl/synchronization"

    fun performanceTrackingUrl(): String = "$baseUrl/performance-tracking"
}
