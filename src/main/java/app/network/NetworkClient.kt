/*
 * Creates, on first use, two OkHttp clients for the account API and picks its base URL. The base
 * client adds a User-Agent header and logging at the configured level. The authenticated client is
 * derived from it, so it keeps those interceptors and also adds a bearer token from the
 * SessionManager to each request. When the server answers 401, the authenticator refreshes the
 * session once and retries with the new token.
 */
package app.network

import accountkit.SdkConfig.AppConfig
import accountkit.SdkConfig.NetworkConfig
import accountkit.SessionManager
import accountkit.SessionManager.SessionState
import httpclient.HttpClientFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Builds the base and authenticated OkHttp clients. Configures logging, user-agent headers and
 * bearer-token authentication.
 */
internal class NetworkClient(
    private val appConfig: AppConfig,
    private val accessToken: SessionManager,
    private val networkConfig: NetworkConfig
) : AccountHttpClient {

    /**
     * Lazy, so the factory client is built only on first access; building the authenticated client
     * triggers it too.
     */
    override val baseClient: OkHttpClient by lazy { buildBaseClient() }

    override val authenticatedClient: OkHttpClient by lazy { buildAuthenticatedClient() }

    private fun buildBaseClient(): OkHttpClient {
        return HttpClientFactory.provideClient()
            .newBuilder()
            .apply {
                // Added before logging, so the logged request already shows the User-Agent header.
                addInterceptor(createUserAgentInterceptor(appConfig))
                addInterceptor(logging())
            }
            .build()
    }

    private fun logging(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor().apply {
            level =
                when (networkConfig.logLevel) {
                    NetworkConfig.LogLevel.NONE -> HttpLoggingInterceptor.Level.NONE
                    NetworkConfig.LogLevel.BASIC -> HttpLoggingInterceptor.Level.BASIC
                    NetworkConfig.LogLevel.HEADERS -> HttpLoggingInterceptor.Level.HEADERS
                    NetworkConfig.LogLevel.BODY -> HttpLoggingInterceptor.Level.BODY
                }
        }
    }

    private fun buildAuthenticatedClient(): OkHttpClient {
        // newBuilder keeps the base client's interceptors, connection pool and dispatcher, and
        // adds authentication on top.
        return baseClient.withAuthentication()
    }

    private fun OkHttpClient.withAuthentication(): OkHttpClient {
        return this.newBuilder()
            .authenticator { _, response ->
                // Give up if this request was already retried once
                if (response.priorResponse != null) return@authenticator null

                // Locks on the NetworkClient so that concurrent 401s refresh the session one at a
                // time. A non-valid state after the refresh returns null, which makes OkHttp stop
                // and hand the 401 to the caller.
                synchronized(this@NetworkClient) {
                    val sessionState = accessToken.refreshState()
                    if (sessionState is SessionState.SessionValid) {
                        response.request
                            .newBuilder()
                            .addAuthorizationHeader(sessionState)
                            .build()
                    } else {
                        null
                    }
                }
            }
            .addInterceptor { chain ->
                when (val sessionState = accessToken.value()) {
                    is SessionState.SessionValid ->
                        chain
                            .proceed(
                                chain.request()
                                    .newBuilder()
                                    .addAuthorizationHeader(sessionState)
                                    .build()
                            )
                    // Without a valid session the request goes out unchanged, with no
                    // Authorization header.
                    null, SessionState.SessionStateNone,
                    is SessionState.SessionUnrecoverable -> chain.proceed(chain.request())
                }
            }
            .build()
    }

    private fun Request.Builder.addAuthorizationHeader(
        sessionState: SessionState.SessionValid
    ): Request.Builder {
        // header replaces any existing Authorization value, so the authenticator's retry does not
        // send two tokens.
        return header("Authorization", "Bearer ${sessionState.value}")
    }

    private fun createUserAgentInterceptor(appConfig: AppConfig): Interceptor {
        val userAgentHeaderKey = "User-Agent"
        val userAgentHeaderValue = "android/${appConfig.appId}/${appConfig.appVersionName}"

        return Interceptor { chain: Interceptor.Chain ->
            val request =
                chain.request()
                    .newBuilder()
                    .header(name = userAgentHeaderKey, value = userAgentHeaderValue)
                    .build()
            chain.proceed(request)
        }
    }

    // The system property "account.baseUrl" points the account calls at another server (a local one in runs).
    override val baseUrl: String get() {
        // The property takes precedence over the environment; when it is unset, DEVELOPMENT and
        // PRODUCTION map to their fixed hosts.
        return System.getProperty("account.baseUrl") ?: when (appConfig.environment) {
            AppConfig.Environment2.DEVELOPMENT -> "https://dev.account.users.example"
            AppConfig.Environment2.PRODUCTION -> "https://prod.account.users.example"
        }
    }
}
