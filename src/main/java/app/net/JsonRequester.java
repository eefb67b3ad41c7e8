/*
 * Contract for fetching JSON text, posting JSON into a file and reporting availability.
 */
package app.net;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public interface JsonRequester {
    String fetchJson(String url, Map headers);

    boolean postJson(String url, Map headers, JSONObject payload, File file);

    boolean isAvailable();
}
