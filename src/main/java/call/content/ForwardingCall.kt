/*
 * Request view that reports a different owning call while taking method, URL, headers, attributes
 * and coroutine context from the wrapped origin request.
 */
package call.content

import http.core.Headers
import http.core.HttpMethod
import http.core.Url
import http.request.HttpRequest
import http.response.HttpClientCall
import http.util.Attributes
import kotlin.coroutines.CoroutineContext

internal class ForwardingCall(
    override val call: HttpClientCall,
    private val origin: HttpRequest
) : HttpRequest {

    /**
     * Each delegated property is a getter, so it reads the origin on every access rather than
     * copying it at construction.
     */
    override val request: Headers get() = origin.request
    override val attributes: Attributes get() = origin.attributes
    override val coroutineContext: CoroutineContext get() = origin.coroutineContext
    override val method: HttpMethod get() = origin.method
    override val url: Url get() = origin.url
}
