package com.ralvalor.android.sdk.opusextractor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Runs native extractions and forwards their events to a listener on the given looper.
 */
public class OpusExtractor {

    private final Handler handler;

    private final NativeOpusExtractorManager extractorManager;

    public OpusExtractor(Looper looper, ExtractionListener listener) {
        // Every native event is reposted through this handler, so the listener runs on this looper
        // whatever thread the native side calls from.
        handler = new Handler(looper);
        final NativeOpusExtractorCallback nativeOpusExtractorCallback = createCallback(listener);

        // The callback must exist before the native manager is built, because nativeInit receives
        // it.
        extractorManager = new NativeOpusExtractorManager(nativeOpusExtractorCallback);
    }

    /**
     * Copies the given asset files into the files directory of the provided context,
     * unless they already exist there and are not empty.
     *
     * @param context context whose assets and files directory are used
     * @param list    asset paths to copy
     * @return absolute paths of the copied files
     */
    public static List prepareFiles(Context context, List<String> list) {
        // The returned list holds every asset path, in input order, whether copied now or already
        // present. A failed copy throws IllegalStateException instead.
        return AssetFileCopier.copyAssets(context, list);
    }

    private NativeOpusExtractorCallback createCallback(final ExtractionListener listener) {
        return new NativeOpusExtractorCallback() {
            @Override
            public void onAllExtractionFinished() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAllExtractionFinished();
                    }
                });
            }

            @Override
            public void onExtractionCompleted(final int i, final int count, final int t) {
                // Arguments are captured as finals so the posted Runnable can read them later on
                // the looper thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onExtractionCompleted(i, count, t);
                    }
                });
            }

            @Override
            public void onExtractionFailed(final int i, final int e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onExtractionFailed(i, e);
                    }
                });
            }
        };
    }

    public int extract(String[] input, String[] output) {
        // The native return value is passed through unchanged; per-file events come through the
        // listener.
        return extractorManager.extractAsyncFile(input, output);
    }

}
