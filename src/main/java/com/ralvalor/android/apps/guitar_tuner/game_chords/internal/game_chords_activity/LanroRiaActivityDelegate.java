/*
 * Declares what a chords-game activity delegate must do: handle back presses and pausing, set an
 * end-view callback for a chord item, prompt sharing and finish the activity.
 */
package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_chords_activity;

import android.app.Activity;

public interface LanroRiaActivityDelegate {
    boolean handleBackPress(boolean isInMainActivity);

    void onBackPressed();

    void onPause();

    void setEndViewCallback(LanroRiaAdapter.ChordItem chordItem);

    void showSharePrompt(Activity parentActivity, String sharingUrl, boolean showToastAtTheEnd);

    void finishGameActivity(Activity parentActivity);
}
