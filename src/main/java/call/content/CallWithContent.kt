/*
 * Wraps this call in a ReplacedContentCall built from the call's client, the given channel and the
 * call itself.
 */
package call.content

import http.response.HttpClientCall
import io.ktor.utils.io.ByteReadChannel

fun HttpClientCall.withContent(content: ByteReadChannel): HttpClientCall =
    client.run {
        ReplacedContentCall(this, content, this@withContent)
    }
