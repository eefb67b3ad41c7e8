/*
 * Declares the view operations for the game end screen: showing a score and its tier, level items,
 * and toggling actions, buttons, loading and ads. The nested Defaults helper forwards displayScore
 * to a screen, substituting a default animation duration when the mask asks for it.
 */
package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_end_view;

import java.util.List;

public interface GameEndScreen {
    void displayScore(int scoreValue, int animationDuration);

    void hide();

    void hideActions();

    void hideLoading();

    void hideNextLevelButton();

    void hideReplayButton();

    void setActionEnabled(boolean isEnabled);

    void setLevelItems(List levels);

    void setScoreAlpha(float scoreAlpha);

    void setScoreTier(GameEndPresenter.ScoreTier scoreTier);

    void show();

    void showAds();

    void showLevel(int newLevel);

    void showNextLevelButton();

    void showReplayButton();

    void showTierAnimation(GameEndPresenter.ScoreTier scoreTierAnimation);

    // Default-argument bridge: animationDuration falls back to 0 when bit 2 of the mask is set
    public static abstract class Defaults {

        /**
         * Any non-null superCall throws before forwarding, so only plain calls on a GameEndScreen
         * instance are supported.
         */
        public static void displayScore(GameEndScreen gameEndScreen, int scoreValue, int animationDuration, int defaultMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: displayScore");
            }
            // Example: a mask of 2 or 3 turns a passed duration of 500 into 0, while a mask of 1
            // leaves 500 unchanged.
            if ((defaultMask & 2) != 0) {
                animationDuration = 0;
            }
            gameEndScreen.displayScore(scoreValue, animationDuration);
        }
    }
}
