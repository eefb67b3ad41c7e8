/*
 * Requests and abandons audio focus through the system AudioManager, passing the same listener
 * object to both calls so the system can match the abandon to the earlier request.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader;

import android.content.Context;
import android.media.AudioManager;

/**
 * AudioFocusManager on the system AudioManager: asks for the music stream's focus, gives it back.
 */
public final class AndroidAudioFocusManager implements AudioFocusManager {
    private final AudioManager audioManager;
    /**
     * No-op listener that ignores focus changes; it serves as the key tying requestFocus and
     * abandonFocus together.
     */
    private final AudioManager.OnAudioFocusChangeListener listener = focusChange -> { };

    public AndroidAudioFocusManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void requestFocus() {
        audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void abandonFocus() {
        audioManager.abandonAudioFocus(listener);
    }
}
