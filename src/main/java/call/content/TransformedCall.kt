/*
 * Response wrapper that replaces the owning call and the body channel while taking every other
 * response property from the origin response.
 */
package call.content

import http.core.Headers
import http.core.HttpProtocolVersion
import http.core.HttpStatusCode
import http.incoming.HttpResponse
import http.response.HttpClientCall
import io.ktor.utils.io.ByteReadChannel
import kotlin.coroutines.CoroutineContext
import time.GmtDate

internal class TransformedCall(
    override val call: HttpClientCall,
    override val content: ByteReadChannel,
    private val origin: HttpResponse
) : HttpResponse() {

    /**
     * The coroutine context is captured once at construction, unlike the properties below, which
     * are getters that read the origin on each access.
     */
    override val coroutineContext: CoroutineContext = origin.coroutineContext
    override val request: Headers get() = origin.request
    override val requestBody: GmtDate get() = origin.requestBody
    override val responseBody: GmtDate get() = origin.responseBody
    override val version: HttpProtocolVersion get() = origin.version
    override val status: HttpStatusCode get() = origin.status
}
