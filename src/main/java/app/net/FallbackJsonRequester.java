/*
 * Routes each JSON request to one of two requesters based on the debug configuration. Every call
 * reads the current override from the DebugManager, so changes take effect on the next request
 * without rebuilding this object. When the override is null, availability checks, fetches and
 * posts all go to the fallback; otherwise they go to the primary.
 */
package app.net;

import app.di.ArgumentChecks;

import app.debug.DebugManager;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

class FallbackJsonRequester implements JsonRequester {
    private final JsonRequester fallback;
    private final JsonRequester primary;
    private final DebugManager networkChecker;

    /**
     * The second argument becomes the fallback and the third the primary; all three must be
     * non-null.
     */
    FallbackJsonRequester(DebugManager debugManager, JsonRequester jsonRequester, JsonRequester jsonRequester2) {
        ArgumentChecks.checkNotNull(debugManager);
        ArgumentChecks.checkNotNull(jsonRequester);
        ArgumentChecks.checkNotNull(jsonRequester2);
        this.networkChecker = debugManager;
        this.fallback = jsonRequester;
        this.primary = jsonRequester2;
    }

    private boolean isNetworkDown() {
        // Returns true exactly when no override is set, which is the case that selects the
        // fallback requester.
        return networkChecker.getDebugConfig().getOverride() == null;
    }

    @Override
    public boolean isAvailable() {
        if (isNetworkDown()) {
            return fallback.isAvailable();
        }
        return primary.isAvailable();
    }

    @Override
    public String fetchJson(String url, Map headers) {
        if (isNetworkDown()) {
            return fallback.fetchJson(url, headers);
        }
        return primary.fetchJson(url, headers);
    }

    @Override
    public boolean postJson(String url, Map headers, JSONObject payload, File destinationFile) {
        if (isNetworkDown()) {
            return fallback.postJson(url, headers, payload, destinationFile);
        }
        return primary.postJson(url, headers, payload, destinationFile);
    }
}
