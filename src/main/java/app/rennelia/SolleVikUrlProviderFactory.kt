package app.rennelia

class SolleVikUrlProviderFactory {
    /**
     * The base URL is a setting: the system property [BASE_URL_PROPERTY], else this machine.
     */
    fun create(): SolleVikUrlProvider =
        SolleVikUrlProvider(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL).trimEnd('/'))

    companion object {
        const val BASE_URL_PROPERTY = "sollevik.base.url"
        private const val DEFAULT_BASE_URL = "http://127.0.0.1:8080"
    }
}
