/*
 * Maps a beats-per-minute value to an Italian tempo name through the shared INSTANCE.
 * markingForBpm tests fixed ranges in ascending order.
 */
package app.metronome.presenter;

public final class TempoMarking {

    public static final TempoMarking INSTANCE = new TempoMarking();

    private TempoMarking() {
    }

    /**
     * Ranges are half-open and contiguous from 0 up to 250, so 119 gives Moderato and 120 gives
     * Allegro, and 250 is still Prestissimo because that band ends before 251.
     */
    public final String markingForBpm(int bpm) {
        if (0 <= bpm && bpm < 25) return "Larghissimo";
        if (25 <= bpm && bpm < 40) return "Grave";
        if (40 <= bpm && bpm < 45) return "Largo";
        if (45 <= bpm && bpm < 60) return "Lento";
        if (60 <= bpm && bpm < 66) return "Larghetto";
        if (66 <= bpm && bpm < 72) return "Adagio";
        if (72 <= bpm && bpm < 76) return "Adagietto";
        if (76 <= bpm && bpm < 92) return "Andante";
        if (92 <= bpm && bpm < 108) return "Andante moderato";
        if (108 <= bpm && bpm < 120) return "Moderato";
        if (120 <= bpm && bpm < 156) return "Allegro";
        if (156 <= bpm && bpm < 172) return "Vivace";
        if (172 <= bpm && bpm < 176) return "Vivacissimo";
        if (176 <= bpm && bpm < 200) return "Presto";
        if (200 <= bpm && bpm < 251) return "Prestissimo";

        // Negative values and anything above 250 miss every range and end here.
        throw new IllegalArgumentException("Unsupported bpm value. Found " + bpm);
    }
}
