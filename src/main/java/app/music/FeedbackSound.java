/*
 * Feedback sounds, each tied to an Android raw resource id that getResId returns; getAll exposes
 * every constant through one cached EnumEntries built from values().
 */
package app.music;

import com.ralvalor.android.apps.guitartuner.R;

import enums.EnumEntries;
import enums.EnumEntriesFactory;

public enum FeedbackSound {
    CHORDS_DETECTION_APPLAUSE(R.raw.chords_detection_applause),
    CHORDS_DETECTION_COUNTDOWN_BIP(R.raw.chords_detection_countdown_bip),
    CHORDS_DETECTION_END_LESSON(R.raw.chords_detection_end_lesson),
    CHORDS_DETECTION_SPEED_UP(R.raw.chords_detection_speed_up),
    WRONG_ANSWER(R.raw.wrong_answer),
    FILLING_STAR_A(R.raw.filling_star_a),
    FILLING_STAR_B(R.raw.filling_star_b),
    TUNED_NOTE(R.raw.tuned_note);

    /**
     * Built once at class load, so getAll returns the same object on every call.
     */
    private static final EnumEntries ALL = EnumEntriesFactory.enumEntries(values());
    private final int resId;

    FeedbackSound(int resId) {
        this.resId = resId;
    }

    public static EnumEntries<FeedbackSound> getAll() {
        return ALL;
    }

    public final int getResId() {
        return this.resId;
    }
}
