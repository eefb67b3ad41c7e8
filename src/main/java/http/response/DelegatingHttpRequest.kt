package http.response

import attributes.Attributes
import http.HttpMethod
import http.ProtocolVersion
import http.Url
import kotlin.coroutines.CoroutineContext
import request.HttpRequest

/**
 * Simple decorator of a [HttpRequest] that allows replacing the
 * [HttpClientCall] instance that gets returned from calls to [call]
 */
internal class DelegatingHttpRequest internal constructor(
    private val call: BufferedHttpCall,
    private val origin: HttpRequest
) : HttpRequest {
    override val method: HttpMethod
        get() = origin.method

    override val url: Url
        get() = origin.url

    override fun version(): ProtocolVersion {
        return origin.version()
    }

    override fun attributes(): Attributes {
        return origin.attributes()
    }

    override val coroutineContext: CoroutineContext
        get() = origin.coroutineContext

    /**
     * Returns the buffered call, so code that navigates from the request reaches the in-memory
     * body.
     */
    override fun call(): BufferedHttpCall {
        return call
    }
}
