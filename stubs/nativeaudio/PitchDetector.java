/*
 * Stand-in for the pitch and chord detection of libtuner-audio-engine.so (see README,
 * "Stand-ins"): YIN for the fundamental, a chromagram matched against the 24 triads for chords.
 */
package nativeaudio;

final class PitchDetector {
    /** Below this RMS level (about -46 dBFS) the input counts as silence. */
    static final float SILENCE = 0.005f;
    private static final double YIN_THRESHOLD = 0.15;
    /** A chord tone must carry at least this share of the chromagram. */
    private static final double TONE_SHARE = 0.1;

    private PitchDetector() {
    }

    static float rms(float[] samples) {
        double sum = 0;
        for (float sample : samples) {
            sum += sample * sample;
        }
        return (float) Math.sqrt(sum / samples.length);
    }

    /**
     * Fundamental frequency in Hz between minHz and maxHz, or 0 for silence or an unpitched input.
     * The buffer must hold sampleRate / minHz samples more than the integration window.
     */
    static float frequency(float[] x, int sampleRate, float minHz, float maxHz) {
        if (rms(x) < SILENCE) {
            return 0f;
        }
        int maxTau = (int) (sampleRate / minHz);
        int minTau = Math.max(2, (int) (sampleRate / maxHz));
        int window = x.length - maxTau - 1;
        if (window <= 0) {
            return 0f;
        }
        double[] d = new double[maxTau + 2];
        double runningSum = 0;
        d[0] = 1;
        for (int tau = 1; tau <= maxTau + 1; tau++) {
            double sum = 0;
            for (int j = 0; j < window; j++) {
                double delta = x[j] - x[j + tau];
                sum += delta * delta;
            }
            runningSum += sum;
            d[tau] = runningSum == 0 ? 1 : sum * tau / runningSum;
        }
        for (int tau = minTau; tau <= maxTau; tau++) {
            if (d[tau] < YIN_THRESHOLD) {
                while (tau + 1 <= maxTau && d[tau + 1] < d[tau]) {
                    tau++;
                }
                double denominator = d[tau - 1] - 2 * d[tau] + d[tau + 1];
                double shift = denominator == 0 ? 0 : (d[tau - 1] - d[tau + 1]) / (2 * denominator);
                return (float) (sampleRate / (tau + shift));
            }
        }
        return 0f;
    }

    /** 0 for no chord, 1-12 for C..B major, 13-24 for C..B minor. */
    static int chord(float[] x, int sampleRate) {
        if (rms(x) < SILENCE) {
            return 0;
        }
        double[] chroma = new double[12];
        double total = 0;
        // E3 to B6: lower notes lie closer together than the window can tell apart.
        for (int midi = 52; midi <= 95; midi++) {
            double amplitude = Math.sqrt(power(x, sampleRate, 440 * Math.pow(2, (midi - 69) / 12.0)));
            chroma[midi % 12] += amplitude;
            total += amplitude;
        }
        int best = 0;
        double bestScore = 0;
        for (int root = 0; root < 12; root++) {
            for (int minor = 0; minor <= 1; minor++) {
                double third = chroma[(root + 4 - minor) % 12];
                double fifth = chroma[(root + 7) % 12];
                double score = chroma[root] + third + fifth;
                boolean allTones = Math.min(chroma[root], Math.min(third, fifth)) >= TONE_SHARE * total;
                if (allTones && score > bestScore) {
                    bestScore = score;
                    best = 1 + root + 12 * minor;
                }
            }
        }
        return best;
    }

    /** Goertzel power of one frequency over the Hann-windowed buffer. */
    private static double power(float[] x, int sampleRate, double frequency) {
        double coefficient = 2 * Math.cos(2 * Math.PI * frequency / sampleRate);
        double s1 = 0;
        double s2 = 0;
        for (int i = 0; i < x.length; i++) {
            double hann = 0.5 - 0.5 * Math.cos(2 * Math.PI * i / (x.length - 1));
            double s0 = x[i] * hann + coefficient * s1 - s2;
            s2 = s1;
            s1 = s0;
        }
        return s1 * s1 + s2 * s2 - coefficient * s1 * s2;
    }
}
