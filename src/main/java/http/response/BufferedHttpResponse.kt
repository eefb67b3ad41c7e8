/*
 * Copies the status, headers, timing and protocol version from the original response when
 * constructed. The body is served from memory, and call() returns the buffered call rather than
 * the original.
 */
package http.response

import coroutines.Job
import http.Headers
import http.HttpStatus
import http.ProtocolVersion
import io.ktor.utils.io.ByteReadChannel
import kotlin.coroutines.CoroutineContext
import response.HttpResponse
import time.GmtDate

internal class BufferedHttpResponse(
    private val call: BufferedHttpCall,
    body: ByteArray,
    origin: HttpResponse
) : HttpResponse() {
    private val job: Job
    private val status: HttpStatus
    private val headers: Headers
    private val requestTime: GmtDate
    private val responseTime: GmtDate
    private val version: ProtocolVersion
    override val coroutineContext: CoroutineContext

    override fun version(): ProtocolVersion {
        return version
    }

    private val content: ByteReadChannel

    init {
        job = Job()
        status = origin.status()
        headers = origin.headers()
        requestTime = origin.requestTime()
        responseTime = origin.responseTime()
        version = origin.version()
        // Adds a new Job to the origin's context so this response carries its own job.
        coroutineContext = origin.coroutineContext.plus(job)
        // Created once, so every content() call returns this same channel. Reading from it
        // consumes bytes, which later readers will not see.
        content = ByteReadChannel(body)
    }

    override fun content(): ByteReadChannel {
        return content
    }

    override fun requestTime(): GmtDate {
        return requestTime
    }

    override fun responseTime(): GmtDate {
        return responseTime
    }

    override fun status(): HttpStatus {
        return status
    }

    override fun headers(): Headers {
        return headers
    }

    override fun call(): BufferedHttpCall {
        return call
    }
}
