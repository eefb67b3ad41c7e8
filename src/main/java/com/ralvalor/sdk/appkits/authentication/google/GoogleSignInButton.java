package com.ralvalor.sdk.appkits.authentication.google;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import shared.sdk.appkits.authentication.core.AuthenticationProvider;
import shared.sdk.appkits.authentication.core.google.GoogleSignInButtonListener;
import shared.sdk.appkits.authentication.core.google.GoogleSignInClickListener;

/**
 * UI for a Google sign in button
 */
public class GoogleSignInButton extends FrameLayout {

    // region Internal members
    public String requestIdToken;
    // endregion

    // region Constructors
    public GoogleSignInButton(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);

        // Inflate Layout
        final View rootView = inflate(context, R.layout.authentication_google_sign_in_button, this);

        // Find the sign in button and set its click listener
        final View signInButton = rootView.findViewById(R.id.authenticator_google_sign_in_button_google_sign_in);
        // The listener keeps this button and its context, so it can read requestIdToken when
        // clicked.
        signInButton.setOnClickListener(new GoogleSignInClickListener(this, context));
    }
    // endregion

    // region Public api
    /**
     * Creates the listener to attach to an {@link AuthenticationProvider} sign in event.
     *
     * @param button UI component that starts the {@link GoogleSignInActivity} activity.
     * @return SignInListener to attach to a signIn event.
     */
    public static AuthenticationProvider.SignInListener createSignInListener(final GoogleSignInButton button) {
        // A null button fails here, when the listener is created, rather than later when the sign
        // in event fires.
        if (button == null) {
            throw new NullPointerException();
        }
        return new GoogleSignInButtonListener(button);
    }

    /**
     * Set the request IdToken.
     *
     * @param requestIdToken the request IdToken
     */
    public void setRequestIdToken(final String requestIdToken) {
        // There is no validation and null is accepted. The public field can also be written
        // directly.
        this.requestIdToken = requestIdToken;
    }
    // endregion
}
