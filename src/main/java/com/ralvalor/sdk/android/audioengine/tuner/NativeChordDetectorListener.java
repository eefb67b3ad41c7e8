/*
 * Callback through which native chord detection reports each detected chord as an int id.
 */
package com.ralvalor.sdk.android.audioengine.tuner;

public interface NativeChordDetectorListener {
    void chordDetected(int chordId);
}
