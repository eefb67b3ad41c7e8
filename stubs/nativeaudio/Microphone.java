/*
 * Stand-in for the device microphone behind libtuner-audio-engine.so (see README, "Stand-ins").
 * The system property (or environment variable) tuner.microphone names what it hears:
 *   sine:110                a sine tone of 110 Hz; sine:220+277.18+329.63 sums several tones;
 *   wav:/path/to/file.wav   a 16-bit PCM WAV file (first channel), once through, then silence;
 *   silence (or unset)      nothing.
 * Samples come in real time order: the clock is android.os.SystemClock.uptimeMillis(), so under
 * Robolectric the input advances as the main looper's clock does.
 */
package nativeaudio;

import android.os.SystemClock;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;

final class Microphone {
    static final String SETTING = "tuner.microphone";

    private final int sampleRate;
    private final long startMillis = SystemClock.uptimeMillis();
    private double[] sineFrequencies = new double[0];
    private float[] wavSamples = new float[0];
    private int wavRate = 1;

    private Microphone(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /** Starts recording from the source that the setting names. */
    static Microphone open(int sampleRate) {
        String source = System.getProperty(SETTING, System.getenv("TUNER_MICROPHONE"));
        Microphone microphone = new Microphone(sampleRate);
        if (source == null || source.isEmpty() || source.equals("silence")) {
            return microphone;
        }
        if (source.startsWith("sine:")) {
            String[] parts = source.substring(5).split("\\+");
            microphone.sineFrequencies = new double[parts.length];
            for (int i = 0; i < parts.length; i++) {
                microphone.sineFrequencies[i] = Double.parseDouble(parts[i].trim());
            }
            return microphone;
        }
        if (source.startsWith("wav:")) {
            microphone.readWav(source.substring(4));
            return microphone;
        }
        throw new IllegalArgumentException("Unknown " + SETTING + " source: " + source);
    }

    /**
     * Fills the buffer with the latest samples recorded. Returns false while fewer samples than
     * the buffer holds have been recorded since the start.
     */
    boolean latest(float[] buffer) {
        long recorded = (SystemClock.uptimeMillis() - startMillis) * sampleRate / 1000;
        if (recorded < buffer.length) {
            return false;
        }
        long first = recorded - buffer.length;
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = sample(first + i);
        }
        return true;
    }

    private float sample(long index) {
        double value = 0;
        for (double frequency : sineFrequencies) {
            value += 0.8 / sineFrequencies.length * Math.sin(2 * Math.PI * frequency * index / sampleRate);
        }
        if (wavSamples.length > 0) {
            double position = (double) index * wavRate / sampleRate;
            int i = (int) position;
            if (i + 1 < wavSamples.length) {
                double fraction = position - i;
                value += wavSamples[i] * (1 - fraction) + wavSamples[i + 1] * fraction;
            }
        }
        return (float) value;
    }

    private void readWav(String path) {
        try {
            ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(Paths.get(path))).order(ByteOrder.LITTLE_ENDIAN);
            int channels = 0;
            int bits = 0;
            wav.position(12);
            while (wav.remaining() >= 8) {
                String chunk = new String(new byte[]{wav.get(), wav.get(), wav.get(), wav.get()}, "US-ASCII");
                int size = wav.getInt();
                int next = wav.position() + size + (size & 1);
                if (chunk.equals("fmt ")) {
                    wav.getShort();
                    channels = wav.getShort();
                    wavRate = wav.getInt();
                    wav.position(wav.position() + 6);
                    bits = wav.getShort();
                } else if (chunk.equals("data") && bits == 16 && channels > 0) {
                    wavSamples = new float[size / 2 / channels];
                    for (int i = 0; i < wavSamples.length; i++) {
                        wavSamples[i] = wav.getShort(wav.position() + i * 2 * channels) / 32768f;
                    }
                    return;
                }
                wav.position(Math.min(next, wav.limit()));
            }
            throw new IllegalArgumentException("Not a 16-bit PCM WAV file: " + path);
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read " + path, e);
        }
    }
}
