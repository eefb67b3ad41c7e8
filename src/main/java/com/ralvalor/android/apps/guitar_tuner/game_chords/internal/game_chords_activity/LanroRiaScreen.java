package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_chords_activity;

import java.util.List;

/**
 * Screen side of the chords game: its banner, its chord pages and the page shown.
 */
public interface LanroRiaScreen {

    void setBannerVisible(boolean visible);

    LanroRiaAdapter.ChordItem getCurrentItem();

    int getCurrentIndex();

    int getItemCount();

    void setChordList(List<LanroRiaAdapter.ChordItem> list, boolean shouldResume);

    void setCurrentIndex(int index);

    void destroyBanner();

    void setBannerPlacement(String metaPlacement);
}
