package app.token

/** The app token sent with each request to the configuration server. */
class ApplicationTokenManager(val value: String)
