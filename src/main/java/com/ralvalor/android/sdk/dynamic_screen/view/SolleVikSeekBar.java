package com.ralvalor.android.sdk.dynamic_screen.view;

import androidx.annotation.IntRange;

/**
 * A SeekBar widget used to select a value given a range (0 inclusive to max)
 */
public interface SolleVikSeekBar {

    @IntRange(from = 0)
    int getProgress();

    /**
     * The listener is told only that progress changed; it reads the new value back through
     * getProgress().
     */
    void setListener(Listener listener);

    void setProgress(@IntRange(from = 0) int progress);

    /**
     * A listener to listen events coming from the SeekBar
     */
    interface Listener {
        /**
         * Triggered when progress changes. This method does not receive any parameter as the progress value can be
         * obtained thanks to {@link #getProgress()}.
         */
        void onProgressChanged();
    }

}
