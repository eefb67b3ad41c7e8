/*
 * Copies bundled asset files into the app's private files directory so they can be opened by
 * absolute path, and returns those paths in input order. Assets already present there as non-empty
 * files are reused without copying. copyAssets drives the loop, copyStream moves the bytes and
 * closeQuietly releases the streams. The first asset that fails stops the whole call with an
 * IllegalStateException, and copies made before it stay in place.
 */
package com.ralvalor.android.sdk.opusextractor;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

abstract class AssetFileCopier {
    /**
     * Asset names may contain subdirectories, and each maps to the same relative path under
     * getFilesDir(); for example "models/a.bin" becomes <filesDir>/models/a.bin.
     */
    static List copyAssets(Context context, List<String> assets) {
        final AssetManager assetManager = context.getAssets();
        final String filesDirectoryPath = context.getFilesDir().getAbsolutePath();
        final List filePathsList = new ArrayList();
        for (String asset : assets) {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                final File file = new File(filesDirectoryPath, asset);
                // A zero-length file counts as absent and is copied over again.
                if (file.exists() && file.length() > 0) {
                    filePathsList.add(file.getAbsolutePath());
                } else {
                    final File parentFile = file.getParentFile();
                    if (!parentFile.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        parentFile.mkdirs();
                    }
                    inputStream = assetManager.open(asset);
                    outputStream = new FileOutputStream(file);
                    copyStream(inputStream, outputStream);
                    filePathsList.add(file.getAbsolutePath());
                }
            } catch (IOException e) {
                Log.e("tag", "Failed to copy asset file: " + asset, e);
                // A partial file can exist only once the output stream was opened, so only then is
                // it closed and deleted before rethrowing.
                if (outputStream != null) {
                    closeQuietly(outputStream);
                    //noinspection ResultOfMethodCallIgnored
                    new File(filesDirectoryPath, asset).delete();
                }
                throw new IllegalStateException("Failed to copy asset file: " + asset, e);
            } finally {
                closeQuietly(inputStream);
                closeQuietly(outputStream);
            }
        }
        return filePathsList;
    }

    private static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        // Only the bytes read in each round are written, so a 2500-byte asset goes out as 1024,
        // 1024 and 452.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // Closing failures are ignored
        }
    }


}
