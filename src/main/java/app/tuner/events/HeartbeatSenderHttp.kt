/*
 * Sends each heartbeat as an asynchronous empty POST through OkHttp. handleEvent builds a request
 * whose URL depends on a config flag and the session type, adds identifying headers, and enqueues
 * it with one shared callback. The callback only logs the outcome and closes responses; failures
 * are not retried.
 */
package app.tuner.events

import android.os.Build
import app.config2.AppConfig
import com.ralvalor.sdk.sessionskit.R
import log.Logger3
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class HeartbeatSenderHttp(
    baseConfig: AppConfig,
    okHttpClient: OkHttpClient,
    logger: Logger3
) : EventHandler {

    private val config = baseConfig

    private val httpClient = okHttpClient

    private val logger: Logger3 = logger

    /**
     * One callback serves every call because it keeps no per-request state.
     */
    private val callback: Callback = createCallback()

    private fun createCallback(): Callback {
        return object : Callback {
            override fun onResponse(
                call: Call,
                response: Response,
            ) {
                logger.log(
                    tag = "sessions-kit",
                    message = "HeartbeatSenderHttp response ${call.request()} with $response"
                )
                // Closing releases the connection; the body is never read.
                response.close()
            }

            override fun onFailure(
                call: Call,
                e: IOException,
            ) {
                logger.log(
                    tag = "sessions-kit",
                    message = "HeartbeatSenderHttp failure ${call.request()} with error $e"
                )
            }
        }
    }

    private fun buildRequest(sessionType: SessionType): Request {
        return Request.Builder()
            .url(buildUrl(sessionType))
            .post("".toRequestBody())
            .addHeader("User-Agent", buildUserAgent())
            .addHeader("X-Installation-Id", config.installationId)
            .addHeader("X-Server-App-Key", config.appId)
            .addHeader("X-Device-Type", "android")
            .addHeader("X-App-Version", config.versionName)
            .addHeader("X-Sdk-Version", "android-3.02.00")
            .addHeader("X-Os-Name", "Android ${Build.VERSION.RELEASE}")
            .addHeader("X-Screen-Density", getScreenDensity())
            .build()
    }

    private fun buildUserAgent(): String {
        return "${config.appId}/${config.versionName} " + "okhttp/4.12.0"
    }

    private fun buildUrl(sessionType: SessionType): String {
        // A true isEnabled result selects the dev host, and false selects the other host.
        val baseUrl = if (config.isEnabled()) {
            "https://dev.heartbeat-api.example"
        } else {
            "https://heartbeat-api.example"
        }
        // Example: Foreground yields base + "/ping", and Custom with kind "upload" yields base +
        // "/ping/upload".
        return when (sessionType) {
            is SessionType.Foreground -> "$baseUrl/ping"
            is SessionType.Custom -> "$baseUrl/ping/${sessionType.kind}"
        }
    }

    private fun getScreenDensity(): String {
        // The header carries whatever this string resource holds; nothing is measured from the
        // display.
        return config.application.resources.getString(R.string.stringId)
    }

    override fun handleEvent(sessionType: SessionType) {
        // enqueue returns at once, and OkHttp invokes the callback later on its own dispatcher
        // thread.
        httpClient.newCall(buildRequest(sessionType)).enqueue(callback)
    }

    private companion object

}
