package app.analytics.events

/** How a user signs in or registers: a social provider or the account service's own methods. */
enum class AuthenticationType {
    GOOGLE,
    APPLE,
    FACEBOOK,
    MWM,
    MWM_ONE_TIME_CODE,
    MWM_CONNECTION_CODE
}
