/*
 * Single-method callback carrying a detected note's name, difficulty, target frequency, tone
 * deviation and two display flags.
 */
package app.audio;

import app.ads.control.Level;

public interface TuningListener {

    void onNoteDetected(
        String noteName,
        Level.Difficulty difficulty,
        float targetFrequency,
        int toneDeviation,
        boolean shouldIgnoreResult,
        boolean highlightFretNumber
    );

}
