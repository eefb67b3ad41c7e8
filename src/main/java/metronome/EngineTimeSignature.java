package metronome;

/**
 * A time signature as Metronome hands it out: nbTicks beats of note value tickDuration (1, 2, 4,
 * 8, 16 or 32). The native engine stores the note value as its power of two (4 is 2).
 */
public class EngineTimeSignature {
    private final int nbTicks;
    private final int tickDuration;

    public EngineTimeSignature(int nbTicks, int tickDuration) {
        this.nbTicks = nbTicks;
        this.tickDuration = tickDuration;
    }

    public int getNbTicks() {
        return nbTicks;
    }

    public int getTickDuration() {
        return tickDuration;
    }

    public static int fromNativeNoteValue(int nativeNoteValue) {
        if (nativeNoteValue < 0 || nativeNoteValue > 5) {
            throw new IllegalArgumentException("Unknown native note value: " + nativeNoteValue);
        }
        return 1 << nativeNoteValue;
    }

    public static int toNativeNoteValue(int noteValue) {
        if (noteValue < 1 || noteValue > 32 || Integer.bitCount(noteValue) != 1) {
            throw new IllegalArgumentException("Unsupported note value: " + noteValue);
        }
        return Integer.numberOfTrailingZeros(noteValue);
    }
}
