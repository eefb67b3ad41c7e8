/*
 * Screen that asks the system for one openable image and hands the result to the app's
 * ImageImporter. start encodes the lesson as JSON in the launch intent, and onCreate decodes it
 * into pendingMetadata and opens the picker. onActivityResult then either grants read access and
 * starts the import with a revoker, or cancels the import. In every result case the activity
 * finishes.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.input_image_import_activity;

import app.di.AppContainer;

import importmetadata.Lesson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.safedk.android.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class InputImageImportActivity extends AppCompatActivity {

    public static void start(@NonNull final Lesson imageInputMetadata) {
        String str = Lesson.toJson(imageInputMetadata).toString();
        Context context = AppContainer.getContext();
        Intent intent = new Intent(context, InputImageImportActivity.class);
        intent.putExtra("INPUT_IMAGE_IMPORT_METADATA", str);
        if (!(context instanceof Activity)) {
            intent.setFlags(268435456);
        }
        startActivityLogged(context, intent);
    }

    /**
     * Set in onCreate from the intent, also after recreation, so it is filled whenever
     * onActivityResult runs.
     */
    @Nullable
    Lesson pendingMetadata;

    /**
     * Returns null when the intent, its extras, the key or valid JSON is missing; onCreate turns
     * that null into an IllegalStateException.
     */
    @Nullable
    private Lesson parseMetadata() {
        final Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        final BaseBundle extras = intent.getExtras();
        if (extras == null) {
            return null;
        }
        if (!extras.containsKey("INPUT_IMAGE_IMPORT_METADATA")) {
            return null;
        }
        final String jsonString = extras.getString("INPUT_IMAGE_IMPORT_METADATA");
        final JSONObject json;
        try {
            json = new JSONObject(jsonString);
        } catch (final JSONException e) {
            return null;
        }
        return Lesson.fromJson(json);
    }

    private void requestImage() {
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // This request code must equal GALLERY_REQUEST_CODE, or onActivityResult treats the pick
        // as cancelled.
        startActivityForResultLogged(InputImageImportActivity.this, intent, 8765);
    }

    private static final int GALLERY_REQUEST_CODE = 8765;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The importer comes from the app container rather than from a field of this activity.
        final ImageImporter importer = AppContainer.getImportActivityComponent();

        // Any result other than OK with data for the picker request, such as the user backing out,
        // clears the lesson's input and closes the screen.
        if (requestCode == GALLERY_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            final Uri uri = data.getData();
            if (uri == null) {
                importer.cancelImport(pendingMetadata);
                finish();
                return;
            }
            final String packageName = getPackageName();
            final Context context = getApplicationContext();
            // The grant lets the import worker keep reading the Uri after this activity finishes;
            // the revoker passed below removes it once the import result has been handled.
            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            importer.startImport(pendingMetadata, uri, new UriGrantRevoker() {
                @Override
                public void revoke() {
                    context.revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            });
            // Finishes right away; the import goes on in the background and reports through a
            // toast and the input store.
            finish();
        } else {
            importer.cancelImport(pendingMetadata);
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Lesson metadata = parseMetadata();
        if (metadata == null) {
            throw new IllegalStateException("Cannot parse the InputImageImportMetadata");
        }

        pendingMetadata = metadata;
        // On recreation the picker request is already outstanding, so it is not sent a second
        // time.
        if (savedInstanceState == null) {
            requestImage();
        }
    }

    // Logs the call, then starts the activity for a result; a null intent is ignored.
    public static void startActivityForResultLogged(ComponentActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    // Logs the call, then starts the activity; a null intent is ignored.
    public static void startActivityLogged(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
