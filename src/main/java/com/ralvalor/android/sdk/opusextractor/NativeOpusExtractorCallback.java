package com.ralvalor.android.sdk.opusextractor;

/**
 * Called from native code, on the extraction thread. OpusExtractor reposts each call to its
 * looper.
 */
public interface NativeOpusExtractorCallback {

    void onExtractionCompleted(int i, int count, int t);

    void onExtractionFailed(int i, int e);

    void onAllExtractionFinished();
}
