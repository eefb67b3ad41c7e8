/*
 * Stand-in for libtuner-audio-engine.so (see README, "Stand-ins"): a Robolectric shadow of the
 * native methods of NativeTunerAudioEngine. It hears the Microphone stand-in, detects pitch and
 * chords from it, and builds the metronome, sampler and synth cores that the other shadows drive.
 */
package nativeaudio;

import android.os.Handler;
import android.os.Looper;

import com.ralvalor.sdk.android.audioengine.tuner.NativeChordDetectorListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ralvalor.sdk.android.audioengine.tuner.NativeTunerAudioEngine", isInAndroidSdk = false)
public class ShadowNativeTunerAudioEngine {
    /** Samples integrated by the pitch detector, beside the longest period searched. */
    private static final int PITCH_WINDOW = 2048;
    /** Samples heard by the chord detector; their length is its latency. */
    private static final int CHORD_WINDOW = 8192;
    private static final long CHORD_HOP_MILLIS = 100;
    /** Detection ranges in Hz by instrument: chromatic, guitar, bass, ukulele. */
    private static final float[][] RANGES = {{30, 2000}, {60, 1000}, {30, 400}, {180, 1100}};

    static final class Engine {
        final int sampleRate;
        final int bufferSize;
        final NativeChordDetectorListener listener;
        final long metronome;
        final long sampler;
        final long[] synths = new long[3];
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable chordRunnable = this::detectChord;
        float[] range = RANGES[0];
        boolean streamOpen;
        /** Set while an audio loop renders this engine's output. */
        volatile boolean rendered;
        boolean recording;
        boolean chordsActive;
        int lastChord;
        Microphone microphone;

        Engine(int sampleRate, int bufferSize, NativeChordDetectorListener listener) {
            this.sampleRate = sampleRate;
            this.bufferSize = bufferSize;
            this.listener = listener;
            this.metronome = Handles.put(new ShadowNativeMetronome.Clock(this));
            this.sampler = Handles.put(new ShadowNativeSampler.Slots(this));
            for (int i = 0; i < synths.length; i++) {
                synths[i] = Handles.put(new ShadowSamplingSynthManager.Synth(this, i));
            }
        }

        float[] latest(int length) {
            float[] buffer = new float[length];
            return recording && microphone.latest(buffer) ? buffer : null;
        }

        void scheduleChords() {
            handler.removeCallbacks(chordRunnable);
            if (recording && chordsActive) {
                handler.postDelayed(chordRunnable, CHORD_HOP_MILLIS);
            }
        }

        private void detectChord() {
            float[] buffer = latest(CHORD_WINDOW);
            int chord = buffer == null ? 0 : PitchDetector.chord(buffer, sampleRate);
            if (chord != lastChord) {
                lastChord = chord;
                listener.chordDetected(chord);
            }
            scheduleChords();
        }
    }

    private static Engine engine(long pointer) {
        return Handles.get(pointer, Engine.class);
    }

    /** No library is loaded: these shadows are the native code. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected long nativeInitTunerAudioEngine(int sampleRate, int bufferSize, NativeChordDetectorListener listener) {
        return Handles.put(new Engine(sampleRate, bufferSize, listener));
    }

    @Implementation
    protected long nativeGetSamplerPointer(long nativePointer) {
        return engine(nativePointer).sampler;
    }

    @Implementation
    protected long[] nativeGetSamplingSynthPointer(long nativePointer) {
        return engine(nativePointer).synths.clone();
    }

    @Implementation
    protected void nativeSetInstrument(long nativePointer, int instrument) {
        engine(nativePointer).range = RANGES[instrument];
    }

    @Implementation
    protected long nativeGetMetronomePointer(long nativePointer) {
        return engine(nativePointer).metronome;
    }

    @Implementation
    protected void nativeOpenStream(long nativePointer) {
        engine(nativePointer).streamOpen = true;
    }

    @Implementation
    protected void nativeCloseStream(long nativePointer) {
        engine(nativePointer).streamOpen = false;
    }

    @Implementation
    protected float nativeGetFrequency(long nativePointer) {
        Engine engine = engine(nativePointer);
        float[] buffer = engine.latest(PITCH_WINDOW + (int) (engine.sampleRate / engine.range[0]) + 2);
        return buffer == null ? 0f : PitchDetector.frequency(buffer, engine.sampleRate, engine.range[0], engine.range[1]);
    }

    /** RMS level of the last 100 ms, where a full-scale sine gives 1. */
    @Implementation
    protected float nativeGetMicroPower(long nativePointer) {
        Engine engine = engine(nativePointer);
        float[] buffer = engine.latest(engine.sampleRate / 10);
        return buffer == null ? 0f : Math.min(1f, PitchDetector.rms(buffer) * (float) Math.sqrt(2));
    }

    @Implementation
    protected void nativeStartRecord(long nativePointer) {
        Engine engine = engine(nativePointer);
        if (engine.streamOpen && !engine.recording) {
            engine.microphone = Microphone.open(engine.sampleRate);
            engine.recording = true;
            engine.scheduleChords();
        }
    }

    @Implementation
    protected void nativeStopRecord(long nativePointer) {
        Engine engine = engine(nativePointer);
        engine.recording = false;
        engine.scheduleChords();
    }

    /** Called with the audio loop's handle and the engine's: the loop then renders the engine. */
    @Implementation
    protected long nativeInitAudioRenderer(long metronomePointer, long samplerPointer) {
        Handles.get(metronomePointer, ShadowNativeAudioLoopV2.Loop.class).renderer = engine(samplerPointer);
        return metronomePointer;
    }

    @Implementation
    protected void nativeSetChordsDetectorActive(long nativePointer, boolean enabled) {
        Engine engine = engine(nativePointer);
        engine.chordsActive = enabled;
        engine.lastChord = 0;
        engine.scheduleChords();
    }

    @Implementation
    protected float nativeGetChordsDetectorLatencyInSeconds(long nativePointer) {
        return (float) CHORD_WINDOW / engine(nativePointer).sampleRate;
    }

    @Implementation
    protected float nativeGetInputLatencyInSeconds(long nativePointer) {
        Engine engine = engine(nativePointer);
        return (float) engine.bufferSize / engine.sampleRate;
    }
}
