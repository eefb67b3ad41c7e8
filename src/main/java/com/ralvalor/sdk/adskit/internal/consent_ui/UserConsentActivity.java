/*
 * Full-screen consent prompt. A static starter puts the HTML message into the intent, and onCreate
 * renders it with clickable links and wires two buttons. Either click forwards accept or decline
 * to a presenter built around the shared screen manager, then closes the screen.
 * UserConsentScreenModule.init must run before creation, and back presses are swallowed, so only
 * the buttons dismiss it.
 */
package com.ralvalor.sdk.adskit.internal.consent_ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ralvalor.sdk.adskit.R;
import com.safedk.android.utils.Logger;

/**
 * This activity asks the user for the consent
 */
public class UserConsentActivity extends AppCompatActivity {
    private static final String TAG = "ConsentActivity";
    private static final String EXTRA_KEY_MESSAGE =
        "extra_key.message";

    private UserConsentPresenter presenter;

    private View.OnClickListener createOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view id picks the outcome: mrecContainerId means accept and
                // bannerContainerId means decline; any other view still finishes the activity
                // without reporting.
                if (v.getId() == R.id.mrecContainerId) {
                    presenter.onAcceptClicked();
                } else if (v.getId() == R.id.bannerContainerId) {
                    presenter.onDeclineClicked();
                }

                finish();
            }
        };
    }

    private String getMessageFromIntent() {
        Bundle extras = getIntent().getExtras();
        // A missing bundle or key means the activity was not launched through startActivity, so
        // creation fails with an exception instead of showing an empty prompt.
        if (extras != null && extras.containsKey(EXTRA_KEY_MESSAGE)) {
            //noinspection ConstantConditions
            return extras.getString(EXTRA_KEY_MESSAGE);
        }

        throw new IllegalStateException(
            "You should start ConsentActivity by calling \"startActivity(Context, String)\""
        );
    }

    public static void startActivity(Context context, String consentMessage) {
        Intent intent = new Intent(context, UserConsentActivity.class);
        intent.putExtra(EXTRA_KEY_MESSAGE, consentMessage);

        // A non-activity context has no task to join, so NEW_TASK is needed to launch from it;
        // CLEAR_TOP also drops activities above an existing instance in that task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        safedkStartActivity(context, intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nativeAdLayout);
        // provideConsentManager throws IllegalStateException if UserConsentScreenModule.init has
        // not been called.
        presenter = new UserConsentPresenterImpl(UserConsentScreenModule.provideConsentManager());

        // Change the text
        String consentMessage = getMessageFromIntent();
        TextView nativeAdText = this.<TextView>findViewById(R.id.nativeAdContainerId);
        // LinkMovementMethod makes anchor tags in the HTML message respond to taps.
        nativeAdText.setMovementMethod(LinkMovementMethod.getInstance());
        nativeAdText.setText(Html.fromHtml(consentMessage));

        // Manage the click
        TextView bannerEndView = this.findViewById(R.id.bannerContainerId);
        // OR-ing adds underlining while keeping the paint flags already set on the decline view.
        bannerEndView.setPaintFlags(bannerEndView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        View.OnClickListener onClickListener = createOnClickListener();
        bannerEndView.setOnClickListener(onClickListener);
        this.findViewById(R.id.mrecContainerId).setOnClickListener(onClickListener);
    }

    // Logs the call through SafeDK, then starts the activity unless the intent is null
    public static void safedkStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Do nothing, to avoid the back action.
    }
}
