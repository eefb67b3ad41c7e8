package tuning;

/**
 * Receives the detected chord id on the main thread: 0 none, 1-12 C..B major, 13-24 C..B minor.
 */
public interface ChordListener {
    void chordDetected(int chordId);
}
