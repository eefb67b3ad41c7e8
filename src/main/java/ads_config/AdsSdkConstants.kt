package ads_config

/**
 * Build switches of the ads kit: the dev tracking host and debug logging, both off in the app.
 */
object AdsSdkConstants {
    const val isDev: Boolean = false
    const val isDebug: Boolean = false
}
