package com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader;

/**
 * Takes and gives back the audio focus for a video that plays with sound.
 */
public interface AudioFocusManager {
    void requestFocus();

    void abandonFocus();
}
