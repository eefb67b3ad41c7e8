/*
 * Builds the production FileImageImporter from an output directory under the app's files dir, the
 * app container's input store and scheduler, and an ImportEnvironment backed by Android APIs.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.input_image_import_activity;

import app.di.AppContainer;

import importmetadata.Lesson;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;

public class ImageImporterFactory {

    @NonNull
    private FileImageImporter.ImportEnvironment createEnvironment() {
        // Each call starts a new background thread; its Handler queues worker runnables, so
        // imports from one importer run one at a time in the order they were posted.
        final HandlerThread imageImportThread = new HandlerThread("ds-input-image-import");
        imageImportThread.start();
        final Handler imageImportHandler = new Handler(imageImportThread.getLooper());

        return new FileImageImporter.ImportEnvironment() {
            @Override
            public void showToast(String text) {
                // Uses the application-wide context, so toasts still show after the import
                // activity has finished.
                final Context context = AppContainer.getContext();
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void runOnWorker(Runnable runnable) {
                imageImportHandler.post(runnable);
            }

            @Override
            public Bitmap decodeBitmap(Uri uri) throws IOException {
                final Context context = AppContainer.getContext();
                // Above API level P the ImageDecoder path is used, while P and older fall back to
                // MediaStore.Images.Media.getBitmap; both read the image through the content
                // resolver.
                if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P) {
                    final ImageDecoder.Source source = ImageDecoder.createSource(context.getContentResolver(), uri);
                    return ImageDecoder.decodeBitmap(source);
                } else {
                    return MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
                }
            }

            @Override
            public void launchActivity(Lesson metadata) {
                InputImageImportActivity.start(metadata);
            }
        };
    }

    public ImageImporter createImporter() {
        // The directory name is fixed, so every importer built here writes to the same place and
        // paths stored earlier stay valid.
        final File outputDir = new File(AppContainer.getContext().getFilesDir(), "dynamic_screen_input_images");
        return new FileImageImporter(
                outputDir,
                AppContainer.getInputStore(),
                AppContainer.getScheduler(),
                createEnvironment());
    }
}
