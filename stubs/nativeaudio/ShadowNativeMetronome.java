/*
 * Stand-in for the metronome of libtuner-audio-engine.so (see README, "Stand-ins"): a Robolectric
 * shadow of NativeMetronome's native methods. Its clock runs on the main looper and calls
 * tick(beat, subdivision, clickType, taps) at the set tempo: clickType 1 on the first beat of a
 * bar when the down beat is on, 0 on the other beats, 2 on each of the subdivision + 1 clicks
 * that split a beat after its first.
 */
package nativeaudio;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ralvalor.sdk.android.audio.metronome.NativeMetronomeListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ralvalor.sdk.android.audio.metronome.NativeMetronome", isInAndroidSdk = false)
public class ShadowNativeMetronome {
    private static final int MIN_BPM = 20;
    /** The highest tempo that the screen's marking table (TempoMarking) names. */
    private static final int MAX_BPM = 250;
    /** Taps further apart than this start a new count. */
    private static final long TAP_RESET_MILLIS = 2000;

    static final class Clock implements Runnable {
        final ShadowNativeTunerAudioEngine.Engine engine;
        final Handler handler = new Handler(Looper.getMainLooper());
        NativeMetronomeListener listener;
        float sampleRate;
        int bpm = 120;
        int beats = 4;
        int noteValue = 2;
        int subdivision;
        boolean downBeat = true;
        float volume = 1f;
        boolean running;
        int taps;
        long firstTapMillis;
        long lastTapMillis;
        String[] sounds;
        long count;
        long anchorCount;
        long anchorMillis;
        long lastTickMillis;

        Clock(ShadowNativeTunerAudioEngine.Engine engine) {
            this.engine = engine;
        }

        private int clicksPerBeat() {
            return subdivision + 1;
        }

        private double interval() {
            return 60000.0 / bpm / clicksPerBeat();
        }

        private long timeOf(long tick) {
            return anchorMillis + Math.round((tick - anchorCount) * interval());
        }

        /** The next tick, number count, comes at nextMillis; later ones follow at the tempo. */
        void anchor(long nextMillis) {
            anchorCount = count;
            anchorMillis = nextMillis;
            if (running) {
                handler.removeCallbacks(this);
                handler.postAtTime(this, nextMillis);
            }
        }

        /** After a change of tempo the next tick comes one new interval after the last one. */
        void retime() {
            anchor(lastTickMillis + Math.round(interval()));
        }

        @Override
        public void run() {
            lastTickMillis = timeOf(count);
            int click = (int) (count % clicksPerBeat());
            int beat = (int) (count / clicksPerBeat() % beats);
            int clickType = click != 0 ? 2 : beat == 0 && downBeat ? 1 : 0;
            if (sounds != null) {
                Speaker.play(engine, "metronome: " + sounds[clickType == 1 ? 0 : clickType == 0 ? 1 : 2]);
            }
            listener.tick(beat, click, clickType, taps);
            count++;
            handler.postAtTime(this, timeOf(count));
        }

        boolean tap() {
            long now = SystemClock.uptimeMillis();
            if (taps == 0 || now - lastTapMillis > TAP_RESET_MILLIS) {
                taps = 0;
                firstTapMillis = now;
            }
            taps++;
            lastTapMillis = now;
            listener.didTapAction(taps);
            if (taps < 2) {
                return false;
            }
            setBpm(Math.round(60000f * (taps - 1) / (now - firstTapMillis)), true);
            return true;
        }

        void setBpm(int newBpm, boolean fromTap) {
            bpm = Math.max(MIN_BPM, Math.min(MAX_BPM, newBpm));
            retime();
            listener.bpmChanged(bpm, fromTap);
        }
    }

    private static Clock clock(long pointer) {
        return Handles.get(pointer, Clock.class);
    }

    /** Takes the metronome handle from the engine and the sample rate. */
    @Implementation
    protected long nativeInitMetronome(long masterPointer, float volume, NativeMetronomeListener listener) {
        Clock clock = clock(masterPointer);
        clock.sampleRate = volume;
        clock.listener = listener;
        return masterPointer;
    }

    @Implementation
    protected void nativeStartMetronome(long nativePointer) {
        Clock clock = clock(nativePointer);
        if (!clock.running) {
            clock.running = true;
            clock.count = 0;
            clock.anchor(SystemClock.uptimeMillis());
            clock.listener.isRunningChanged(true);
        }
    }

    @Implementation
    protected void nativeStopMetronome(long nativePointer) {
        Clock clock = clock(nativePointer);
        if (clock.running) {
            clock.running = false;
            clock.handler.removeCallbacks(clock);
            clock.listener.isRunningChanged(false);
        }
    }

    @Implementation
    protected void nativeSetMasterVolume(long nativePointer, float volume) {
        Clock clock = clock(nativePointer);
        clock.volume = volume;
        clock.listener.masterVolumeChanged(volume);
    }

    @Implementation
    protected void nativeSetBPM(long nativePointer, int bpm) {
        clock(nativePointer).setBpm(bpm, false);
    }

    @Implementation
    protected void nativeEnableDownBeat(long nativePointer, boolean enabled) {
        Clock clock = clock(nativePointer);
        clock.downBeat = enabled;
        clock.listener.downBeatSignalChanged(enabled);
    }

    @Implementation
    protected int nativeGetBPM(long nativePointer) {
        return clock(nativePointer).bpm;
    }

    @Implementation
    protected int nativeGetSubdivision(long nativePointer) {
        return clock(nativePointer).subdivision;
    }

    @Implementation
    protected boolean nativeGetDownBeat(long nativePointer) {
        return clock(nativePointer).downBeat;
    }

    @Implementation
    protected void nativeSetTimeSignature(long nativePointer, int nbElement, int valElement) {
        Clock clock = clock(nativePointer);
        clock.beats = nbElement;
        clock.noteValue = valElement;
        clock.listener.timeSignatureChanged(nbElement, valElement);
    }

    @Implementation
    protected int[] nativeGetTimeSignature(long nativePointer) {
        Clock clock = clock(nativePointer);
        return new int[]{clock.beats, clock.noteValue};
    }

    @Implementation
    protected void nativeSetSubdivision(long nativePointer, int subdiv) {
        Clock clock = clock(nativePointer);
        clock.count = clock.count / (clock.subdivision + 1) * (subdiv + 1);
        clock.subdivision = subdiv;
        clock.retime();
        clock.listener.subdivisionChanged(subdiv);
    }

    @Implementation
    protected void nativeLoadMetronomeSounds(long nativePointer, String downBeatSound, String beatSound, String subdivisionSound) {
        clock(nativePointer).sounds = new String[]{downBeatSound, beatSound, subdivisionSound};
    }

    @Implementation
    protected boolean nativeIsMetronomeRunning(long nativePointer) {
        return clock(nativePointer).running;
    }

    @Implementation
    protected float nativeGetMasterVolume(long nativePointer) {
        return clock(nativePointer).volume;
    }

    @Implementation
    protected boolean nativeTapAction(long nativePointer) {
        return clock(nativePointer).tap();
    }

    @Implementation
    protected int nativeGetCurrentNbTaps(long nativePointer) {
        return clock(nativePointer).taps;
    }
}
