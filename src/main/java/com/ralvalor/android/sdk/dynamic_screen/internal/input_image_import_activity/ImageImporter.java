/*
 * Contract for filling a lesson's image input: openImportScreen lets the user pick an image,
 * startImport processes the chosen Uri, and cancelImport clears the stored input.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.input_image_import_activity;

import importmetadata.Lesson;

import android.net.Uri;

import androidx.annotation.NonNull;

public interface ImageImporter {

    void startImport(
        @NonNull Lesson imageInputMetadata,
        @NonNull Uri imageUri,
        @NonNull UriGrantRevoker revoker
    );

    void cancelImport(@NonNull Lesson imageInputMetadata);

    void openImportScreen(@NonNull Lesson imageInputMetadata);

}
