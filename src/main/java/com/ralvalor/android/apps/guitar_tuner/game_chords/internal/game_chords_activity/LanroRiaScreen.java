package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_chords_activity;

import java.util.List;

/**
 * Screen side of the chords game: button state, score, level, chord list, loading state and title.
 */
public interface LanroRiaScreen {

    void setButtonsEnabled(boolean enabled);

    LanroRiaAdapter.ChordItem getEndViewCallback();

    int getLevel();

    int getScore();

    void setChordList(List<LanroRiaAdapter.ChordItem> list, boolean shouldResume);

    void setScore(int score);

    void showLoading();

    void showTitle(String titleText);
}
