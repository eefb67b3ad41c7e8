/*
 * Runs ApiCalls against a MockWebServer through an AccountHttpClient whose base and authenticated
 * clients are the same OkHttp client. The post helper sends a JSON body with one email field and
 * parses a "token" string out of a successful reply. Expected results are the parsed value with
 * SUCCESS and an ApiError with the status and the body's kind and message on an error status. A
 * body that is not JSON on error or success gives UNKNOWN, and parseResponseAsUnit gives Unit
 * whatever the body.
 */
package app.network

import httpclient.HttpClientFactory
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class ApiCallsTest {
    private val server = MockWebServer()
    private val client = object : AccountHttpClient {
        override val baseClient = HttpClientFactory.provideClient()
        override val authenticatedClient = baseClient
        // Dropping the trailing slash lets paths that begin with "/" be appended with a single
        // slash.
        override val baseUrl = server.url("/").toString().trimEnd('/')
    }

    @After
    fun tearDown() = server.shutdown()

    private fun post(path: String): ApiResult {
        val request = Request.Builder().url(client.baseUrl + path)
            .post(RequestBodies.jsonRequestBody { put("email", "a@b.c") }).build()
        return ApiCalls.callWithBaseClient(client, request) { response ->
            ApiCalls.parseResponse(response) { JSONObject(it.string()).getString("token") }
        }
    }

    @Test
    fun jsonPostGivesTheParsedBody() {
        server.enqueue(MockResponse().setBody("""{"token":"t1"}"""))
        assertEquals(SuccessResult(HttpStatus.SUCCESS, "t1"), post("/mail/login"))
        val sent = server.takeRequest()
        assertEquals("/mail/login", sent.path)
        // RequestBodies.jsonRequestBody is expected to send UTF-8 JSON with this exact content
        // type.
        assertEquals("application/json; charset=utf-8", sent.getHeader("Content-Type"))
        assertEquals("a@b.c", JSONObject(sent.body.readUtf8()).getString("email"))
    }

    @Test
    fun errorStatusGivesTheBackEndKindAndMessage() {
        server.enqueue(MockResponse().setResponseCode(409).setBody("""{"message":"taken","kind":"email_taken"}"""))
        assertEquals(ApiError(HttpStatus.CONFLICT, "email_taken", "taken"), post("/mail/register"))
    }

    @Test
    fun badJsonGivesUnknown() {
        // A 500 with "<html>" and a 200 with "not json" both end as ApiError with UNKNOWN, so
        // parse failures on either body report the same way.
        server.enqueue(MockResponse().setResponseCode(500).setBody("<html>"))
        assertEquals(HttpStatus.UNKNOWN, (post("/x") as ApiError).status)
        server.enqueue(MockResponse().setBody("not json"))
        assertEquals(HttpStatus.UNKNOWN, (post("/x") as ApiError).status)
    }

    @Test
    fun unitParseIgnoresTheBody() {
        server.enqueue(MockResponse().setResponseCode(200).setBody("{}"))
        // No body on the builder makes this a GET.
        val request = Request.Builder().url(client.baseUrl + "/mail/one-time-code/request").build()
        val result = ApiCalls.callAuthenticated(client, request, ApiCalls::parseResponseAsUnit)
        assertEquals(SuccessResult(HttpStatus.SUCCESS, Unit), result)
    }
}
