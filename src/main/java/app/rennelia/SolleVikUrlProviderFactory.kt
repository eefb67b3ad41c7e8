package app.rennelia

import app.config2.AppConfig

class SolleVikUrlProviderFactory {
    /**
     * RenneLia takes its host from the system property debug.mwm_dynamic_screen_url (a setting
     * that points a run at this machine), else from the app config's dev or prod domains.
     */
    fun create(baseConfig: AppConfig): SolleVikUrlProvider = RenneLia(baseConfig)
}
