/*
 * Holds the base API and tracking URLs for each environment. Custom uses the API URL it is given
 * and falls back to the Staging tracking URL when no tracking URL is passed.
 */
package io.fenteno.ext

sealed class PLYEnvironment(
    internal open val apiUrl: String,
    internal val trackingUrl: String
) {

    object Staging : PLYEnvironment(
        apiUrl = "https://api-staging.fenteno.io/",
        trackingUrl = "https://tracking-staging.fenteno.io/v1/"
    )

    object Production : PLYEnvironment(
        apiUrl = "https://api.fenteno.io/",
        trackingUrl = "https://tracking.fenteno.io/v1/"
    )

    class Custom(
        override val apiUrl: String,
        trackingUrl: String ?= null
    ) : PLYEnvironment(
        apiUrl = apiUrl,
        trackingUrl = trackingUrl ?: Staging.trackingUrl
    )
}
