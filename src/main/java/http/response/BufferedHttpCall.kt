/*
 * Holds a response body that has already been read in full. Each getResponseContent call returns a
 * new channel over the same bytes. The request and response are wrapped so that their call()
 * points back to this call.
 */
package http.response

import client.HttpClient
import io.ktor.utils.io.ByteReadChannel
import request.HttpRequest
import response.HttpResponse

internal class BufferedHttpCall(client: HttpClient, request: HttpRequest, response: HttpResponse, responseBody: ByteArray) :
    HttpClientCall(client) {

    private val consumed: Boolean
    private val body: ByteArray
    override val completed: Boolean get() = consumed

    init {
        body = responseBody
        setRequest(DelegatingHttpRequest(this, request))
        setResponse(BufferedHttpResponse(this, responseBody, response))
        // completed is true from construction on, because the body is already in memory.
        consumed = true
    }

    override suspend fun getResponseContent(): ByteReadChannel {
        return ByteReadChannel(body)
    }
}
