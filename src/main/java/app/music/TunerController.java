/*
 * Observers read the tuner's current values through LiveData streams, while commands switch
 * instrument, listening, playback and tempo, or trigger a FeedbackSound. getLiveState reports
 * progress as a RequestState, and getLiveFrequency publishes a MusicKey. The nested MusicKey enum
 * gives each of its 25 constants a short display name and an integer offset: NONE plus twelve
 * major and twelve minor keys.
 */
package app.music;

import androidx.lifecycle.LiveData;

import enums.EnumEntries;
import enums.EnumEntriesFactory;

import runtime.NoWhenBranchException;

/**
 * Tuner playback and listening state.
 */
public interface TunerController {
    /**
     * Declaration order is NONE, then the twelve majors from C to B, then the twelve minors in the
     * same root order.
     */
    public enum MusicKey {
        NONE,
        C_MAJOR,
        C_SHARP_MAJOR,
        D_MAJOR,
        D_SHARP_MAJOR,
        E_MAJOR,
        F_MAJOR,
        F_SHARP_MAJOR,
        G_MAJOR,
        G_SHARP_MAJOR,
        A_MAJOR,
        A_SHARP_MAJOR,
        B_MAJOR,
        C_MINOR,
        C_SHARP_MINOR,
        D_MINOR,
        D_SHARP_MINOR,
        E_MINOR,
        F_MINOR,
        F_SHARP_MINOR,
        G_MINOR,
        G_SHARP_MINOR,
        A_MINOR,
        A_SHARP_MINOR,
        B_MINOR;

        /**
         * Cached entries built once from values(), kept in declaration order.
         */
        private static final EnumEntries ALL = EnumEntriesFactory.enumEntries(values());

        /**
         * Returns null only for NONE, so callers must handle a missing offset. Major offsets rise
         * from 0 at C to 1853 at B, and each minor offset sits a few units above its major
         * partner, e.g. C_MINOR 5 against C_MAJOR 0, and B_MINOR 1858 against B_MAJOR 1853.
         */
        public final Integer getOffset() {
            switch (this) {
                case NONE:
                    return null;
                case C_MAJOR:
                    return 0;
                case C_SHARP_MAJOR:
                    return 163;
                case D_MAJOR:
                    return 322;
                case D_SHARP_MAJOR:
                    return 495;
                case E_MAJOR:
                    return 655;
                case F_MAJOR:
                    return 840;
                case F_SHARP_MAJOR:
                    return 1007;
                case G_MAJOR:
                    return 1170;
                case G_SHARP_MAJOR:
                    return 1341;
                case A_MAJOR:
                    return 1503;
                case A_SHARP_MAJOR:
                    return 1688;
                case B_MAJOR:
                    return 1853;
                case C_MINOR:
                    return 5;
                case C_SHARP_MINOR:
                    return 168;
                case D_MINOR:
                    return 328;
                case D_SHARP_MINOR:
                    return 500;
                case E_MINOR:
                    return 662;
                case F_MINOR:
                    return 846;
                case F_SHARP_MINOR:
                    return 1013;
                case G_MINOR:
                    return 1178;
                case G_SHARP_MINOR:
                    return 1346;
                case A_MINOR:
                    return 1506;
                case A_SHARP_MINOR:
                    return 1694;
                case B_MINOR:
                    return 1858;
                // Every declared constant has a case, so this branch is reached only for a
                // constant without one, and it throws NoWhenBranchException.
                default:
                    throw new NoWhenBranchException();
            }
        }

        /**
         * Display label is the root letter, with # for sharps, a trailing m for minor keys, and
         * None for NONE; e.g. C_SHARP_MINOR gives C#m.
         */
        public final String getName() {
            switch (this) {
                case NONE:
                    return "None";

                case C_MAJOR:
                    return "C";

                case C_SHARP_MAJOR:
                    return "C#";

                case D_MAJOR:
                    return "D";

                case D_SHARP_MAJOR:
                    return "D#";

                case E_MAJOR:
                    return "E";

                case F_MAJOR:
                    return "F";

                case F_SHARP_MAJOR:
                    return "F#";

                case G_MAJOR:
                    return "G";

                case G_SHARP_MAJOR:
                    return "G#";

                case A_MAJOR:
                    return "A";

                case A_SHARP_MAJOR:
                    return "A#";

                case B_MAJOR:
                    return "B";

                case C_MINOR:
                    return "Cm";

                case C_SHARP_MINOR:
                    return "C#m";

                case D_MINOR:
                    return "Dm";

                case D_SHARP_MINOR:
                    return "D#m";

                case E_MINOR:
                    return "Em";

                case F_MINOR:
                    return "Fm";

                case F_SHARP_MINOR:
                    return "F#m";

                case G_MINOR:
                    return "Gm";

                case G_SHARP_MINOR:
                    return "G#m";

                case A_MINOR:
                    return "Am";

                case A_SHARP_MINOR:
                    return "A#m";

                case B_MINOR:
                    return "Bm";

                default:
                    throw new NoWhenBranchException();
            }
        }
    }

    long getElapsedTime();

    LiveData<Float> getLiveChord();

    /**
     * Emits MusicKey values, and NONE is among them; its getOffset is null.
     */
    LiveData<MusicKey> getLiveFrequency();

    LiveData<Float> getLiveNote();

    LiveData<RequestState> getLiveState();

    LiveData<Boolean> getLiveTempo();

    long getPosition();

    void playSound(FeedbackSound feedbackSound);

    void reset();

    void setInstrument(InstrumentType instrumentType);

    void setListening(boolean listening);

    void setPlaying(boolean playing);

    void setTempo(int tempo);

    void stop();
}
