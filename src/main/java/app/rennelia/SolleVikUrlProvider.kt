package app.rennelia

/**
 * Where the dynamic screen SDK sends its requests (RenneLia picks the dev, prod or debug host).
 */
interface SolleVikUrlProvider {
    val dynamicConfigUrl: String
    val eventUrl: String
    val performanceTrackingUrl: String
}
