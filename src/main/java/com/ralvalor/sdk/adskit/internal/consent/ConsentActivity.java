/*
 * Full-screen consent prompt that shows an HTML message passed in the launch intent and closes
 * only through its validate or decline view. startActivity packs the message into the intent.
 * onCreate fetches the shared ConsentManager from ConsentModule, so ConsentModule.init must have
 * run before the screen opens. A click on either view notifies the consent listeners, saves the
 * matching status and finishes the activity.
 */
package com.ralvalor.sdk.adskit.internal.consent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ralvalor.sdk.adskit.R;
import com.ralvalor.sdk.adskit.consent.UserConsentEvent;

import i.i.b.b.d.f.a_2;
import i.i.b.b.d.f.c;

public class ConsentActivity extends AppCompatActivity {

    public static final String EXTRA_KEY_MESSAGE = "extra_key.message";
    public static final String TAG = "ConsentActivity";

    /**
     * Created in onCreate around the shared ConsentManager; the click handler casts it back to c
     * to reach its field a.
     */
    public a_2 presenter;

    @NonNull
    private View.OnClickListener createOnClickListener() {
        // One listener serves both views and branches on the clicked id. Validate sends
        // UserConsentEvent(2) and saves true; decline sends UserConsentEvent(3) and saves false.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Notify the listeners of the user's choice, then persist it
                if (view.getId() == R.id.mwm_adskit_consent_validate) {
                    // Listeners are notified before the status is saved, so a listener that reads
                    // the saved status during notification would still see the earlier value.
                    c consentPresenter = (c) presenter;
                    consentPresenter.a.notifyUserConsentListeners(new UserConsentEvent(2));
                    consentPresenter.a.saveStatus(true);
                } else if (view.getId() == R.id.mwm_adskit_consent_decline) {
                    c consentPresenter = (c) presenter;
                    consentPresenter.a.notifyUserConsentListeners(new UserConsentEvent(3));
                    consentPresenter.a.saveStatus(false);
                }
                // Runs for every click, including an id matching neither branch, so the screen
                // always closes after a tap.
                finish();
            }
        };
    }

    /**
     * Back is swallowed so the prompt cannot be dismissed without choosing one of the two views.
     */
    @Override
    public void onBackPressed() {
        // no-op
    }

    @NonNull
    private String getMessageFromIntent() {
        // Reached only from onCreate; an intent built without startActivity lacks the key, and the
        // activity then fails with IllegalStateException.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(EXTRA_KEY_MESSAGE)) {
            return extras.getString(EXTRA_KEY_MESSAGE);
        } else {
            throw new IllegalStateException(
                    "You should start ConsentActivity by calling \"startActivity(Context, String)\"");
        }
    }

    // Called by the developer to create the activity
    public static void startActivity(@NonNull Context context, @NonNull String message) {
        Intent intent = new Intent(context, ConsentActivity.class);
        intent.putExtra(EXTRA_KEY_MESSAGE, message);
        // If the context isn't an activity, it forces the creation of a new task.
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context, such as the application context,
            // requires FLAG_ACTIVITY_NEW_TASK on Android.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent);

        // Throws IllegalStateException if ConsentModule.init has not been called earlier in the
        // process.
        ConsentManager consentManager = ConsentModule.provideConsentManager();
        presenter = new c(consentManager);

        String message = getMessageFromIntent();
        TextView consentDescription = findViewById(R.id.mwm_adskit_consent_description);
        consentDescription.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod, set above, makes the anchor tags that Html.fromHtml turns into spans
        // clickable inside the text view.
        consentDescription.setText(Html.fromHtml(message));
        TextView declineView = findViewById(R.id.mwm_adskit_consent_decline);
        // Adds the underline flag while keeping the view's existing paint flags.
        declineView.setPaintFlags(declineView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        View.OnClickListener positiveCallback = createOnClickListener();
        declineView.setOnClickListener(positiveCallback);
        View validateView = findViewById(R.id.mwm_adskit_consent_validate);
        validateView.setOnClickListener(positiveCallback);
    }
}
