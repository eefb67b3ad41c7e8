/*
 * Fetches optional mad-mode parameters from a local server, only during the first initialize call.
 * initialize first tries a TCP connection to serverHost:serverPort. Only when that connects does
 * requestConfig send a POST whose body is encrypted with an embedded public key. That body carries
 * a freshly generated key, which is then used to decrypt the reply. The decrypted JSON is passed
 * to the event logger as a custom parameter, parsed into TelveLinParameters, and written to the
 * debug log. The state becomes INITIALIZED whatever the outcome, so getParameters returns null,
 * rather than throwing, when nothing was fetched.
 */
package telvelin

import android.os.StrictMode
import android.util.Log
import api.requestbody.RequestBodyV3
import api.requestbody.ResponseBodyV3
import app.attribution.EventLogger
import app.config2.AppConfig
import app.telvelin.TelveLin
import app.protocol.RequestDataV1
import app.protocol.ResponseDataV1
import crypto.CryptoProvider
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class TelveLinClient internal constructor(
    private val baseConfig: AppConfig,
    private val encryptionManager: CryptoProvider,
    private val eventLogger: EventLogger,
    private val okHttpClient: OkHttpClient,
) : TelveLin {
    private var serverReachable: Boolean = false
    /**
     * While the state is IDLE, initialize runs. Once it is INITIALIZED, later initialize calls
     * return immediately.
     */
    private var state = TelveLin.State.IDLE
    /**
     * Stays null if the server is unreachable, the response is unsuccessful, or any step of the
     * request throws.
     */
    private var config: TelveLin.TelveLinParameters? = null

    override fun getParameters(): TelveLin.TelveLinParameters? {
        ensureInitialized()
        return config
    }

    override fun initialize() {
        if (state != TelveLin.State.IDLE) return
        // The saved policies are restored at the end, so the relaxed thread policy covers only the
        // probe and the request.
        val vmPolicy = StrictMode.getVmPolicy()
        val threadPolicy = StrictMode.getThreadPolicy()
        // Permit network access on the calling thread while probing the local endpoint
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().build())
        // A failed probe skips both the request and the log output.
        serverReachable = isServerReachable()
        if (serverReachable) {
            config = requestConfig()
            logConfig(config)
        }
        StrictMode.setVmPolicy(vmPolicy)
        StrictMode.setThreadPolicy(threadPolicy)
        // The state is set even on failure, so getParameters works afterwards and returns null.
        state = TelveLin.State.INITIALIZED
    }

    private fun requestConfig(): TelveLin.TelveLinParameters? {
        // A new key is made for each request. It travels inside the encrypted body and is reused
        // to decrypt the reply.
        val ek = encryptionManager.generateKey()
        val requestBody = buildRequestBody(ek)

        val request = Request.Builder()
            .url("http://$serverHost:$serverPort/mad-mode")
            .post(requestBody)
            .build()

        try {
            // use closes the response on every path: a success, a non-success code or an escaping
            // exception.
            okHttpClient.newCall(request).execute().use { response ->

            if (response.isSuccessful) {
                val encryptedBody = response.body!!.string()
                val responseBody = encryptionManager.decrypt(ek, encryptedBody.encodeToByteArray())

                // The event is sent before parsing. If parseConfig then throws, this method still
                // returns null.
                sendConfigEvent(responseBody)
                return parseConfig(responseBody)
            } else {
                return null
            }
            }
        } catch (_: Exception) {
            return null
        }
    }

    private fun ensureInitialized() {
        // check throws IllegalStateException when initialize has not yet completed.
        check(state == TelveLin.State.INITIALIZED)
    }

    private fun buildRequestBody(
        encryptionKey: CryptoProvider.Key,
    ): RequestBody {

        // The JSON from serializeRequest is turned into bytes and encrypted with the embedded key
        // text.
        val content = serializeRequest(encryptionKey).encodeToByteArray()
        val keybody = getPublicKeyBody()
        val encryptedContent = encryptionManager.encrypt(keybody, content)
        return encryptedContent.toRequestBody()
    }

    private fun serializeRequest(encryptionKey: CryptoProvider.Key): String {
        val requestBody = RequestBodyV3(
            aesKey = encryptionKey.key,
            appKey = baseConfig.appId,
            requestData = RequestDataV1(baseConfig.versionName)
        )
        return Json.encodeToString(requestBody)
    }


    /**
     * Returns only the key body as one unbroken string. The \r and \n regexes remove the line
     * breaks, and the BEGIN/END armor lines are stripped.
     */
    private fun getPublicKeyBody(): String{
        return "-----BEGIN PUBLIC KEY-----\nMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAverKOlZ95bUBw0dYKxl1\nVco441o8PL2lRzpNnjkxTCI1v1T7DgjVpavb9w360gm2tCtxtcn0JC6AwOcGT+jg\nAsrVwP/0grw4b6wb/1M5y252GnjjBYrRGhRNjTM5u5wwSEIchGgCUIBnfTqdNqu5\nJQ3NNwY3o6LfjE2WurGJR8HRyIF72klphQ5KCSUg2r/qxFpqUSnLz7HnRG9ALe5x\nMXAxmusa7mxqNQafe38emHJUIr0SfTrexf1sg2XmyXVg4Ae/U/PlOpoTUooS7SRs\nUIQ36hQvfvj4TWROhKjV2qk7+w0hzKX5g+Cn1V277VjXrKmVd0ivyFht4KHklU/l\ncQIDAQAB\n-----END PUBLIC KEY-----"
            .replace("\\r".toRegex(), "")
            .replace("\\n".toRegex(), "")
            .replace("-----BEGIN PUBLIC KEY-----", "")
            .replace("-----END PUBLIC KEY-----", "")
    }

    private fun isServerReachable(): Boolean {
        return try {
            // Connecting and then closing is enough, since no data is exchanged. The connect
            // timeout is 100 milliseconds.
            Socket().use { socket ->
                socket.connect(InetSocketAddress(serverHost, serverPort), 100)
            }
            true
        } catch (_: Exception) {
            false
        }
    }

    private fun parseConfig(responseBody: String): TelveLin.TelveLinParameters {
        // The decrypted text must match ResponseBodyV3 carrying ResponseDataV1. A mismatch throws,
        // and requestConfig turns that into null.
        val json = Json.decodeFromString<ResponseBodyV3<ResponseDataV1>>(responseBody)
        return TelveLin.TelveLinParameters(response = json)
    }

    private fun logConfig(config: TelveLin.TelveLinParameters?) {
        Log.d(LOG_TAG, "------------------------------------")
        Log.d(LOG_TAG, "------------------------------------")
        Log.d(LOG_TAG, "MAD MODE")
        Log.d(LOG_TAG, "Status: ENABLED")
        if (config != null) {

            Log.d(LOG_TAG, "Client app will use the following mad mode parameters:")

            val json = config.response

            val responseDataV1 = json.responseData as ResponseDataV1

            for (i in responseDataV1.intents) {
                Log.d(LOG_TAG, "Intent ${
                       i
                    }")
            }
        }
        else{
            Log.d(LOG_TAG, "Failed to get mad mode parameters. App will behave as if mad mode was DISABLED.")
        }

        Log.d(LOG_TAG, "------------------------------------")
        Log.d(LOG_TAG, "------------------------------------")
    }

    private fun sendConfigEvent(decryptedBody: String) {
        // The decrypted text must be a JSON object. It is nested as an object, not as a string,
        // under mad_mode_raw_configuration.
        val config = JSONObject(decryptedBody)

        val eventParams = JSONObject().apply {
            put("mad_mode_endpoint_version", 2)
            put("mad_mode_raw_configuration", config)
        }

        // The parameters are sent as one JSON string, for example
        // {"mad_mode_endpoint_version":2,"mad_mode_raw_configuration":{...}}.
        eventLogger.setCustomParam(
            "mad_mode_kit#sdk#configuration",
            eventParams.toString()
        )
    }

    companion object {
        private const val LOG_TAG = "TelveLin"

        /** The local mad-mode server: this machine unless the telvelin.host/telvelin.port settings say otherwise. */
        private val serverHost: String get() = System.getProperty("telvelin.host", "127.0.0.1")
        /**
         * This is read on every access. A non-numeric telvelin.port makes toInt throw inside
         * isServerReachable, which then reports the server as unreachable.
         */
        private val serverPort: Int get() = System.getProperty("telvelin.port", "62366").toInt()
    }
}
