package http.response

import packet.readBytes

/**
 * Reads the underlying response body from [call], and returns it as a new
 * [BufferedHttpCall] instance.
 */
suspend fun receiveResponse(call: HttpClientCall): HttpClientCall {
    // Reads the entire remaining body into memory, which consumes the original call's content
    // channel.
    val content = call.response().content()
    val body = content.readRemaining()
    val result = body.readBytes()

    // Use the returned call afterwards, since the original body has already been drained.
    return BufferedHttpCall(call.client(), call.request(), call.response(), result)
}
