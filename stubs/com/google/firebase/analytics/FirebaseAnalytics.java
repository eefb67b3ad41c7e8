// Stand-in for Firebase Analytics (an analytics service, not served here): the members the app calls.
// Nothing is sent; the user id and the events go to the device log under "FirebaseAnalytics".
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setUserId(String id) {
        Log.i("FirebaseAnalytics", "user id " + id);
    }

    /** Logs an event (the app calls it under its shrunk name). */
    public void a(String event, Bundle params) {
        Log.i("FirebaseAnalytics", event + " " + params);
    }
}
