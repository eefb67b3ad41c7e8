/*
 * Receives extraction success, failure and all-finished notifications.
 */
package com.ralvalor.android.sdk.opusextractor;

public interface ExtractionListener {

    void onExtractionCompleted(int i, int count, int t);

    void onExtractionFailed(int i, int e);

    void onAllExtractionFinished();
}
