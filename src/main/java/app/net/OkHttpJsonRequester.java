/*
 * Executes JSON requests through OkHttp and reports availability through an injected connectivity
 * check. fetchJson sends a GET and returns the body text, or null on failure. postJson sends the
 * JSON payload, streams the response body into a file via the FileSaver, and returns whether that
 * succeeded. I/O failures are turned into null or false rather than thrown, while other throwables
 * still propagate after the response is closed.
 */
package app.net;

import app.di.ArgumentChecks;
import app.fileio.FileSaver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import streams.StreamUtils;

class OkHttpJsonRequester implements JsonRequester {
    private final ConnectivityChecker connectivityChecker;
    /**
     * Content type attached to every posted payload, UTF-8 JSON.
     */
    private final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private final OkHttpClient okHttpClient;
    private final FileSaver saveFile;

    interface ConnectivityChecker {
        boolean isConnected();
    }

    OkHttpJsonRequester(OkHttpClient okHttpClient, FileSaver fileSaver, ConnectivityChecker connectivityChecker) {
        ArgumentChecks.checkNotNull(okHttpClient);
        ArgumentChecks.checkNotNull(fileSaver);
        ArgumentChecks.checkNotNull(connectivityChecker);
        this.okHttpClient = okHttpClient;
        this.saveFile = fileSaver;
        this.connectivityChecker = connectivityChecker;
    }

    @Override
    public boolean isAvailable() {
        return connectivityChecker.isConnected();
    }

    @Override
    public String fetchJson(String url, Map headers) {
        // With no method set, the builder issues a GET; the headers map supplies every request
        // header.
        Request request = new Request.Builder().url(url).headers(Headers.of(headers)).build();
        return executeForBody(request);
    }

    // Posts the payload and writes the response body to destinationFile; only 200 and 201 count as success
    @Override
    public boolean postJson(String url, Map headers, JSONObject payload, File destinationFile) {
        // The payload is serialized with JSONObject.toString, so the request body is the compact
        // JSON text.
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, payload.toString());
        Request request = new Request.Builder().url(url).headers(Headers.of(headers)).post(body).build();
        try {
            Response response = okHttpClient.newCall(request).execute();
            int code = response.code();
            // Only 200 and 201 pass; a 204 or 202, though successful to OkHttp, returns false here
            // after closing the response.
            if (code != 200 && code != 201) {
                StreamUtils.closeQuietly(response, response.body());
                return false;
            }
            InputStream stream = null;
            try {
                ResponseBody responseBody = response.body();
                // Returns false when there is no body to save.
                if (responseBody == null) {
                    return false;
                }
                stream = responseBody.byteStream();
                // The saver's result is passed straight back to the caller, so a failed write
                // yields false even on a 200 response.
                boolean success = saveFile.saveStream(stream, destinationFile);
                if (stream != null) {
                    stream.close();
                }
                return success;
            } catch (Throwable throwable) {
                if (stream != null) {
                    stream.close();
                }
                throw throwable;
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns the body as a string for any 2xx response with a body, otherwise null; the response
     * and body are closed on every path.
     */
    private String executeForBody(Request request) {
        Response response = null;
        ResponseBody body = null;
        try {
            response = okHttpClient.newCall(request).execute();
            // isSuccessful covers every code from 200 to 299, which is wider than the set postJson
            // accepts.
            if (response.isSuccessful()) {
                body = response.body();
                if (body != null) {
                    String string = body.string();
                    StreamUtils.closeQuietly(response, body);
                    return string;
                }
            }
            // Reached for non-2xx codes or a missing body; both yield null.
            StreamUtils.closeQuietly(response, body);
            return null;
        } catch (IOException e) {
            StreamUtils.closeQuietly(response, body);
            return null;
        } catch (Throwable th) {
            StreamUtils.closeQuietly(response, body);
            throw th;
        }
    }
}
