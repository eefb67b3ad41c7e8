/*
 * Imports a picked image: on a worker it decodes the image from a content Uri, scales it to fit
 * the lesson's maximum width and height, and writes it as WEBP to a file named after the lesson.
 * Back on the main scheduler it stores the file path in the input store, or null on failure, then
 * releases the Uri grant. Platform work such as toasts, threads, decoding and launching the picker
 * screen goes through ImportEnvironment, so the scaling and file logic depend only on that
 * interface. startImport drives the whole flow, while cancelImport and openImportScreen pass
 * straight through to the store and the environment.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.input_image_import_activity;

import app.di.ArgumentChecks;

import importmetadata.Lesson;

import preferences.InputStore;

import threading2.Scheduler;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class FileImageImporter implements ImageImporter {
    interface ImportEnvironment {
        void showToast(String text);
        void runOnWorker(Runnable runnable);
        Bitmap decodeBitmap(Uri uri) throws IOException;
        void launchActivity(Lesson metadata);
    }

    /**
     * Immutable width and height pair returned by computeScaledSize.
     */
    static class ImageSize {

        private final int width;

        private final int height;

        ImageSize(final int width, final int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        @Override
        @NonNull
        public String toString() {
            return "ImageSize{" +
                "width=" + width +
                ", height=" + height +
                '}';
        }
    }
    
    /**
     * Directory holding one output file per lesson id; getOutputFile creates it on first use.
     */
    private final File outputDir;
    /**
     * Receives, per lesson id, the absolute path of the imported image, or null when an import
     * fails or is cancelled.
     */
    private final InputStore resultStore;
    /**
     * Runs result handling on the UI thread after the worker has finished.
     */
    private final Scheduler mainHandler;
    private final ImportEnvironment environment;

    FileImageImporter(
            File outputDir,
            InputStore resultStore,
            Scheduler mainHandler,
            ImportEnvironment environment) {
        ArgumentChecks.checkNotNull(outputDir);
        ArgumentChecks.checkNotNull(resultStore);
        ArgumentChecks.checkNotNull(mainHandler);
        ArgumentChecks.checkNotNull(environment);
        this.outputDir = outputDir;
        this.resultStore = resultStore;
        this.mainHandler = mainHandler;
        this.environment = environment;
    }

    @NonNull
    private File getOutputFile(@NonNull final Lesson metadata) {
        // The mkdirs result is ignored; if the directory cannot be made, opening the
        // FileOutputStream later throws FileNotFoundException, which saveScaledBitmap logs and
        // turns into null.
        if (!outputDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            outputDir.mkdirs();
        }
        // The lesson id is the file name, so importing again for the same lesson replaces the
        // earlier file.
        return new File(outputDir, metadata.getId());
    }

    /**
     * Fits the source inside maxWidth by maxHeight, keeping the aspect ratio and never upscaling;
     * integer division truncates. With a maximum of 1000x800, a 2000x1200 source gets height
     * 1000*1200/2000=600, which fits, giving 1000x600. A 1000x2000 source keeps width 1000 and
     * height 2000, which is over 800, so width becomes 1000*800/2000=400, giving 400x800.
     */
    @WorkerThread
    @NonNull
    static ImageSize computeScaledSize(final int intrinsicWidth, final int intrinsicHeight, @NonNull final Lesson metadata) {
        int width = metadata.getMaxWidth();
        int height = metadata.getMaxHeight();
        final int srcWidth = intrinsicWidth;
        final int srcHeight = intrinsicHeight;
        int scaledHeight;

        if (srcWidth > width) {
            scaledHeight = (width * srcHeight) / srcWidth;
        } else {
            width = srcWidth;
            scaledHeight = srcHeight;
        }

        if (scaledHeight > height) {
            width = (srcWidth * height) / srcHeight;
        } else {
            height = scaledHeight;
        }
        return new ImageSize(width, height);
    }

    @WorkerThread
    @Nullable
    private File saveScaledBitmap(
            @NonNull final Lesson metadata,
            @NonNull final Uri imageUri
    ) {
        // The path is resolved before decoding so the decode error message can include it.
        final File outputFile = getOutputFile(metadata);
        final Bitmap originalBitmap;
        try {
            originalBitmap = environment.decodeBitmap(imageUri);
        } catch (final IOException e) {
            final String errorMessage = "Fail to decode bitmap. Uri: " + imageUri + ". Output path:" + outputFile.getAbsolutePath();
            logDecodeFailure(errorMessage, e);
            return null;
        }

        // The old file is deleted only after a successful decode, so a failed decode leaves the
        // earlier image for this lesson in place.
        if (outputFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            outputFile.delete();
        }

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(outputFile);
            final ImageSize imageSize = computeScaledSize(originalBitmap.getWidth(), originalBitmap.getHeight(), metadata);
            final Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, imageSize.getWidth(), imageSize.getHeight(), false);
            scaledBitmap.compress(Bitmap.CompressFormat.WEBP, 90, outputStream);
        } catch (final FileNotFoundException e) {
            logFailure(e);
            return null;
        }
        finally {
            // Close stream
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    logFailure(e);
                }
            }
        }

        // A failure to close the stream is only logged, and the file is still returned as the
        // result.
        return outputFile;
    }

    private void logDecodeFailure(
            @NonNull final String errorMessage,
            @NonNull final Throwable e
    ) {
        android.util.Log.e("SolleVik", "ImageImport failed: " + errorMessage, e);
    }

    private void logFailure(@NonNull final Throwable e) {
        android.util.Log.e("SolleVik", "ImageImport failed", e);
    }

    @Override
    public void startImport(
            final @NonNull Lesson lesson,
            final @NonNull Uri imageUri,
            final @NonNull UriGrantRevoker uriRevoker
    ) {
        // Decoding, scaling and saving all run on the worker, so startImport returns at once.
        environment.runOnWorker(new Runnable() {
            @Override
            @WorkerThread
            public void run() {
                File maybeOutputFile = null;
                try {
                    maybeOutputFile = saveScaledBitmap(lesson, imageUri);
                } catch (OutOfMemoryError e) {
                    logFailure(e);
                }

                final Runnable mainRunnable;
                if (maybeOutputFile == null) {
                    mainRunnable = new Runnable() {
                        @Override
                        @UiThread
                        public void run() {
                            environment.showToast("Failed to import image");

                            resultStore.setImageInput(lesson.getId(), null);
                            uriRevoker.revoke();
                        }
                    };
                } else {
                    final File finalOutputFile = maybeOutputFile;
                    mainRunnable = new Runnable() {
                        @Override
                        @UiThread
                        public void run() {
                            environment.showToast("Import succeeded");

                            final String absolutePath = finalOutputFile.getAbsolutePath();
                            resultStore.setImageInput(lesson.getId(), absolutePath);
                            uriRevoker.revoke();
                        }
                    };
                }

                // The toast, the store update and the grant revoke all run on the main scheduler,
                // and in both branches the revoke comes last, after the worker has finished
                // reading the Uri.
                mainHandler.post(mainRunnable);
            }
        });
    }

    @Override
    public void cancelImport(@NonNull final Lesson imageInputMetadata) {
        // Remove the pair imageInputMetadata-imageUri
        resultStore.setImageInput(imageInputMetadata.getId(), null);
    }

    /**
     * In the factory's environment this starts InputImageImportActivity, which later calls
     * startImport or cancelImport.
     */
    @Override
    public void openImportScreen(@NonNull final Lesson imageInputMetadata) {
        environment.launchActivity(imageInputMetadata);
    }
}
