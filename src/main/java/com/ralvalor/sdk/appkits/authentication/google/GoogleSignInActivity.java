/*
 * Runs one Google sign-in and hands the ID token to the shared GoogleSignInManager. start launches
 * the activity, onCreate builds or reuses the sign-in client stored on the manager singleton and
 * opens the account picker, and onActivityResult passes the returned task to handleSignInResult.
 * That method turns it into a SignInResult, delivers it through the manager as an
 * AuthenticationCallback and finishes. The manager's config must be set before the activity is
 * created, or onCreate throws.
 */
package com.ralvalor.sdk.appkits.authentication.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import shared.sdk.appkits.authentication.core.SignInResult;
import shared.sdk.appkits.authentication.core.google.AuthenticationCallback;
import shared.sdk.appkits.authentication.core.google.GoogleSignInConfig;
import shared.sdk.appkits.authentication.core.google.GoogleSignInManager;
import shared.support.util.logging.Logger;

/**
 * Activity that runs the {@link GoogleSignIn} flow to get the ID token of a
 * {@link GoogleSignInAccount}.
 */
public class GoogleSignInActivity extends AppCompatActivity {

    // region Internal constants
    public static final int RC_SIGN_IN = 26;
    // endregion

    // region Public API
    public static void start(final Context context) {
        final Intent intent = new Intent(context, GoogleSignInActivity.class);
        // Launching from an Activity keeps the new screen in the caller's task; any other context
        // gets NEW_TASK, and CLEAR_TOP closes activities above an existing instance in that task.
        if (!(context instanceof Activity)) {
            // Required to start from non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }
    // endregion

    // region AppCompatActivity Overrides
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lazily create the sign in client
        final GoogleSignInManager manager = GoogleSignInManager.instance;
        // The client is built once and kept on the shared manager, so a requestIdToken value
        // changed after the first launch does not reach later launches.
        if (manager.client == null) {
            final GoogleSignInConfig config = manager.config;
            final Context context = manager.context;
            // The config is only checked for presence here; the token request value is read from
            // the manager itself.
            if (config == null) {
                throw new NullPointerException();
            }
            // Without requestIdToken the returned account carries no ID token, which ends in the
            // null-token failure in handleSignInResult.
            manager.client = GoogleSignIn.getClient(context,
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestIdToken(GoogleSignInManager.instance.requestIdToken)
                            .requestEmail()
                            .build());
        }

        /* Launch the Sign In intent */
        if (savedInstanceState == null) {
            // On recreation, such as a rotation, the picker is already open and its result still
            // arrives here, so launching again would open a second picker.
            startActivityForResult(manager.client.getSignInIntent(), RC_SIGN_IN);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code are ignored and leave the activity open.
        if (requestCode == RC_SIGN_IN) {
            // A cancelled or failed sign-in yields a failed task, so getResult below throws
            // ApiException instead of returning an account.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }
    // endregion

    // region Internal Methods
    private void handleSignInResult(final Task<GoogleSignInAccount> completedTask) {
        SignInResult result;

        try {
            final GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account == null) {
                logError("Google Account is null");
                result = SignInResult.failure("Google account null");
            } else if (account.getIdToken() == null) {
                final String message = "Account IdToken is null. Email: "
                        + account.getEmail() + "\nOne possible reason is requestIdToken not defined "
                        + "https://stackoverflow.com/questions/43179362/googlesigninaccount-getidtoken-is-null/46515476#46515476";
                logError(message);
                result = SignInResult.failure("Id token null");
            } else {
                final String idToken = account.getIdToken();
                // Only this branch produces a result that is not built by SignInResult.failure;
                // the token is the second argument.
                result = new SignInResult(2, idToken, null);
            }
        } catch (ApiException e) {
            final StringBuilder builder = new StringBuilder();
            // The message reads, for example, "statusCode:12501 statusMessage:" followed by the
            // library's name for that code.
            final int statusCode = e.getStatusCode();
            builder.append("statusCode:");
            builder.append(statusCode);
            builder.append(" statusMessage:");
            builder.append(GoogleSignInStatusCodes.getStatusCodeString(statusCode));

            // Only DEVELOPER_ERROR gets an extra pointer to an external explanation appended.
            if (statusCode == GoogleSignInStatusCodes.DEVELOPER_ERROR) {
                builder.append(" explanation:");
                builder.append("https://github.com/googlesamples/google-services/issues/360#issuecomment-381648685");
            }

            final String message = builder.toString();
            logError(message);
            result = SignInResult.failure(message);
        }

        // Deliver the sign in result
        ((AuthenticationCallback) GoogleSignInManager.getInstance()).deliverResult(result);

        // Every branch reaches this point, so exactly one result is delivered before the activity
        // closes.
        finish();
    }

    private void logError(final String message) {
        // All error messages share this one header naming handleSignInResult.
        Logger.log("Error in GoogleSignInActivity.handleSignInResult\n", message, "AppKit");
    }
    // endregion

}
