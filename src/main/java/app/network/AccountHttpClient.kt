package app.network

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient

/**
 * The account service's HTTP clients: baseClient for calls made without a session,
 * authenticatedClient for calls that carry the bearer token. Paths are appended to baseUrl.
 */
interface AccountHttpClient {
    val baseClient: OkHttpClient

    val authenticatedClient: OkHttpClient

    val baseUrl: String

    companion object {
        /** Content type of every JSON body sent to the account service. */
        val JSON: MediaType = "application/json; charset=utf-8".toMediaType()

        val jsonMediaType: MediaType get() = JSON
    }
}
