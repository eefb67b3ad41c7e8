/*
 * IllegalStateException whose message embeds the call's string form.
 */
package http.response

internal class ResponseAlreadyReceivedException(call: HttpClientCall) :
    IllegalStateException("Response already received: $call")
