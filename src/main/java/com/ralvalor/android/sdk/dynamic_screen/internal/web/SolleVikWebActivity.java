/*
 * Shows a URL in a WebView with JavaScript enabled. start puts the URL in the "Build_Key.URL"
 * intent extra and launches the activity, and onCreate reads that extra back and loads it.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.ralvalor.android.sdk.dynamic_screen.R;

/**
 * Activity which loads a web page in a WebView
 */
public class SolleVikWebActivity extends Activity {

    /**
     * Opens url in this activity.
     */
    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, SolleVikWebActivity.class);
        intent.putExtra("Build_Key.URL", url);
        activity.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_screen_web);

        Bundle extras = getIntent().getExtras();
        // An intent without extras means the activity was not launched through start, so creation
        // fails at once.
        if (extras == null) {
            throw new IllegalStateException("Please use start method");
        }
        String url = extras.getString("Build_Key.URL");
        WebView webView = findViewById(R.id.activity_dynamic_screen_web_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }
}
