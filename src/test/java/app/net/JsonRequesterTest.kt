/*
 * Wraps an OkHttp requester and an asset zip exporter in FallbackJsonRequester, with a
 * DebugManager whose override and patch name both read the test's override field. With no
 * override, fetchJson returns the body on success and null on a 500, and postJson writes the reply
 * to the file only for a success status. With an override, postJson writes a zip of assets to the
 * file and sends no request to the MockWebServer.
 */
package app.net

import app.debug.DebugManager
import app.fileio.AtomicFileWriter
import httpclient.HttpClientFactory
import java.io.File
import java.util.zip.ZipFile
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class JsonRequesterTest {
    private val server = MockWebServer()
    private val context = RuntimeEnvironment.getApplication()
    private val file = File(context.cacheDir, "reply.zip")
    /**
     * null means no override, and the exporter's debug flag is always on, so this field alone
     * decides between the server and the asset zip.
     */
    private var override: String? = null
    private val debugManager = object : DebugManager {
        override val debugConfig = object : DebugManager.DebugConfig {
            override val override get() = this@JsonRequesterTest.override
            override val assetsPatchName get() = this@JsonRequesterTest.override
        }
    }
    private val requester = FallbackJsonRequester(
        debugManager,
        OkHttpJsonRequester(HttpClientFactory.getClient(), AtomicFileWriter()) { true },
        AssetZipExporter(debugManager, context.assets, object : AssetZipExporter.DebugFlag {
            override fun isEnabled() = true
        })
    )

    @After
    fun tearDown() = server.shutdown()

    private fun url() = server.url("/manifest").toString()

    @Test
    fun getReturnsTheJsonOrNullOnError() {
        server.enqueue(MockResponse().setBody("""{"pages":[]}"""))
        server.enqueue(MockResponse().setResponseCode(500).setBody("""{"pages":[]}"""))
        assertEquals("""{"pages":[]}""", requester.fetchJson(url(), mapOf("User-Agent" to "ua")))
        assertNull(requester.fetchJson(url(), emptyMap<String, String>()))
        // takeRequest returns requests in arrival order, so this checks the first call, which sent
        // the User-Agent header.
        assertEquals("ua", server.takeRequest().getHeader("User-Agent"))
    }

    @Test
    fun postSavesTheReplyToTheFileOnlyOnSuccess() {
        server.enqueue(MockResponse().setResponseCode(201).setBody("zip bytes"))
        server.enqueue(MockResponse().setResponseCode(404).setBody("missing"))
        assertTrue(requester.postJson(url(), emptyMap<String, String>(), JSONObject().put("a", 1), file))
        // The 201 reply body is written to the file as it arrived, and the server saw the posted
        // JSON as {"a":1}.
        assertEquals("zip bytes", file.readText())
        assertEquals("""{"a":1}""", server.takeRequest().body.readUtf8())
        // The file is deleted first so its absence after the 404 comes from this call alone.
        file.delete()
        assertFalse(requester.postJson(url(), emptyMap<String, String>(), JSONObject(), file))
        assertFalse(file.exists())
    }

    @Test
    fun debugOverrideZipsTheAssetsInsteadOfCallingTheServer() {
        override = "patch"
        assertTrue(requester.postJson(url(), emptyMap<String, String>(), JSONObject(), file))
        // The written file must open as a valid zip, here with no entries.
        assertEquals(0, ZipFile(file).use { it.size() })
        assertEquals(0, server.requestCount)
    }
}
