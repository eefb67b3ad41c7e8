/*
 * Reports an int status code and a JSONObject body through separate success and error methods.
 */
package app.push2;

import org.json.JSONObject;

public interface ResultCallback {
    public void onSuccess(int statusCode, JSONObject responseBody);

    public void onError(int statusCode, JSONObject body);
}
