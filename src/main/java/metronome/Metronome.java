/*
 * Java wrapper around a native metronome engine: the constructor creates the engine and stores its
 * handle in nativePointer, and most public controls and queries forward to a native call with that
 * handle. Engine events arrive through the NativeMetronomeListener from createListener and are
 * re-posted through a main-looper Handler, so MetronomeListeners run on the main thread. Ordinary
 * events each get their own Runnable and are delivered in order, while ticks share one
 * TickRunnable so only the latest pending tick is delivered. loadSound resolves a pack's three
 * sound files under the app's files directory and requires them to exist there already.
 */
package metronome;

import android.content.Context;
import android.os.Handler;

import com.ralvalor.sdk.android.audio.metronome.NativeMetronome;
import com.ralvalor.sdk.android.audio.metronome.NativeMetronomeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Metronome extends NativeMetronome {
    private final Handler handler;
    /**
     * Raw list of MetronomeListener; addListener keeps it free of null and duplicate entries, and
     * it is iterated on the main thread.
     */
    private List listeners = new ArrayList();
    /**
     * Single reusable instance; tick() overwrites and reposts it instead of allocating a Runnable
     * per tick.
     */
    private TickRunnable tickRunnable = new TickRunnable();
    private final Context context;
    /**
     * Stays -1 until loadSound is called with an ID below 15.
     */
    private int soundId = -1;

    // Holds the latest tick so that only the most recent one is delivered on the main thread.
    private class TickRunnable implements Runnable {
        private int beatIndex;
        private int subdivisionIndex;
        private int tapIndex;
        private int tapCount;

        /**
         * Called from the engine's callback thread; synchronized so run() on the main thread never
         * reads a half-written set of the four values.
         */
        synchronized void set(int beatIndex, int subdivisionIndex, int tapIndex, int tapCount) {
            this.beatIndex = beatIndex;
            this.subdivisionIndex = subdivisionIndex;
            this.tapIndex = tapIndex;
            this.tapCount = tapCount;
        }

        public void run() {
            int beatIndex, subdivisionIndex, tapIndex, tapCount;
            // Copies the fields under the lock, then notifies listeners outside it, so set() from
            // the engine is not blocked while listeners run.
            synchronized (this) {
                beatIndex = this.beatIndex;
                subdivisionIndex = this.subdivisionIndex;
                tapIndex = this.tapIndex;
                tapCount = this.tapCount;
            }
            for(MetronomeListener listener: (List<MetronomeListener>) listeners) {
                listener.tick(beatIndex, subdivisionIndex, tapIndex, tapCount);
            }
        }
    }

    public Metronome(Context context, int bpm, long sampleRate) {
        // Only the application context is kept; getSoundPath uses its files directory and the
        // handler uses its main looper.
        this.context = context.getApplicationContext();
        this.handler = new Handler(this.context.getMainLooper());

        // The handler exists before the engine is created, so the listener handed to
        // nativeInitMetronome can post from its first callback; every other native call relies on
        // the nativePointer set here.
        this.nativePointer = nativeInitMetronome(sampleRate, bpm, this.createListener());
    }

    /**
     * Returns false at the first path with no file on disk; an empty array yields true.
     */
    private boolean areSoundFilesExtracted(String[] sounds) {
        boolean soundsExtracted = true;

        for(int i = 0; i < sounds.length; ++i) {
            if (!this.fileExists(sounds[i])) {
                soundsExtracted = false;
                break;
            }
        }

        return soundsExtracted;
    }

    private NativeMetronomeListener createListener() {
        // Every callback except tick posts a fresh Runnable capturing its arguments, so each event
        // reaches the listeners once and in posting order.
        return new NativeMetronomeListener() {
            public void bpmChanged(final int bpm, final boolean fromUser) {
                Metronome.this.handler.post(new Runnable() {
                    public void run() {
                        for(MetronomeListener listener: (List<MetronomeListener>) Metronome.this.listeners) {
                            listener.bpmChanged(bpm, fromUser);
                        }

                    }
                });
            }

            public void didTapAction(final int tapIndex) {
                Metronome.this.handler.post(new Runnable() {
                    public void run() {
                        for(MetronomeListener listener: (List<MetronomeListener>) Metronome.this.listeners) {
                            listener.didTapAction(tapIndex);
                        }

                    }
                });
            }

            public void downBeatSignalChanged(final boolean downBeat) {
                Metronome.this.handler.post(new Runnable() {
                    public void run() {
                        for(MetronomeListener listener: (List<MetronomeListener>) Metronome.this.listeners) {
                            listener.downBeatSignalChanged(downBeat);
                        }

                    }
                });
            }

            public void isRunningChanged(final boolean running) {
                Metronome.this.handler.post(new Runnable() {
                    public void run() {
                        for(MetronomeListener listener: (List<MetronomeListener>) Metronome.this.listeners) {
                            listener.isRunningChanged(running);
                        }

                    }
                });
            }

            public void masterVolumeChanged(final float volume) {
                Metronome.this.handler.post(new Runnable() {
                    public void run() {
                        for (MetronomeListener listener: (List<MetronomeListener>) Metronome.this.listeners) {
                            listener.masterVolumeChanged(volume);
                        }

                    }
                });
            }

            public void subdivisionChanged(final int subdivision) {
                Metronome.this.handler.post(new Runnable() {
                    public void run() {
                        for (MetronomeListener listener: (List<MetronomeListener>) Metronome.this.listeners) {
                            listener.subdivisionChanged(subdivision);
                        }

                    }
                });
            }

            public void tick(int beatIndex, int subdivisionId, int tapIndex, int tapCount) {
                // Removing the pending tick first keeps at most one tick in the queue; if the main
                // thread lags, intermediate ticks are dropped and only the newest values set below
                // are delivered.
                Metronome.this.handler.removeCallbacks(Metronome.this.tickRunnable);
                Metronome.this.tickRunnable.set(beatIndex, subdivisionId, tapIndex, tapCount);
                Metronome.this.handler.post(Metronome.this.tickRunnable);
            }

            public void timeSignatureChanged(final int beats, final int noteValueId) {
                Metronome.this.handler.post(new Runnable() {
                    public void run() {
                        // The engine's note-value ID is converted on the main thread, and all
                        // listeners receive the same EngineTimeSignature instance.
                        int noteValue = EngineTimeSignature.fromNativeNoteValue(noteValueId);
                        EngineTimeSignature ts = new EngineTimeSignature(beats, noteValue);

                        for(MetronomeListener listener: (List<MetronomeListener>) Metronome.this.listeners) {
                            listener.onTimeSignatureChanged(ts);
                        }

                    }
                });
            }
        };
    }

    private boolean fileExists(String soundPath) {
        File file = new File(soundPath);
        return file.exists();
    }

    private String getSoundPath(String sound) {
        // Replaces the .opus suffix and roots the name in the files directory, e.g.
        // metronome_sounds/bell_up.opus becomes <filesDir>/metronome_sounds/bell_up.mwma.
        return this.context.getFilesDir().getAbsolutePath() + "/" + sound.replace(".opus", ".mwma");
    }

    private String[] getSoundPaths(String[] sounds) {
        // Output keeps input order, so indices 0, 1 and 2 stay the up, down and sub sounds of the
        // pack.
        String[] paths = new String[sounds.length];

        for(int i = 0; i < sounds.length; ++i) {
            paths[i] = this.getSoundPath(sounds[i]);
        }

        return paths;
    }

    public boolean addListener(MetronomeListener listener) {
        // Returns false without changing the list for null or an already registered listener (by
        // equals); otherwise returns the result of add, which is true for ArrayList.
        return listener != null && !this.listeners.contains(listener) ? this.listeners.add(listener) : false;
    }

    public void enableDownBeat(boolean enable) {
        this.nativeEnableDownBeat(this.nativePointer, enable);
    }

    public int getBPM() {
        return this.nativeGetBPM(this.nativePointer);
    }

    public int getCurrentNbTaps() {
        return this.nativeGetCurrentNbTaps(this.nativePointer);
    }

    public int getSoundId() {
        return this.soundId;
    }

    public float getMasterVolume() {
        return this.nativeGetMasterVolume(this.nativePointer);
    }

    public int getSubdivision() {
        return this.nativeGetSubdivision(this.nativePointer);
    }

    public EngineTimeSignature getTimeSignature() {
        // The engine reports the time signature as a two-element array: beats at index 0, the
        // native note-value ID at index 1.
        int[] words = this.nativeGetTimeSignature(this.nativePointer);
        int beats = words[0];
        int noteValue = EngineTimeSignature.fromNativeNoteValue(words[1]);

        return new EngineTimeSignature(beats, noteValue);
    }

    public boolean isDownBeat() {
        return this.nativeGetDownBeat(this.nativePointer);
    }

    public boolean isRunning() {
        return this.nativeIsMetronomeRunning(this.nativePointer);
    }

    public void loadSound(int soundId) {
        // Only the upper bound is checked here; a negative ID passes this test and is rejected by
        // SoundPacks.getPack.
        if (soundId >= 15) {
            throw new IllegalStateException("Invalid sound ID. You should select an ID between 0 and 14.");
        } else {
            this.soundId = soundId;
            String[] sounds = SoundPacks.getPack(soundId);
            String[] paths = this.getSoundPaths(sounds);

            // The files must already be in the files directory; this method does not extract them
            // and throws instead of loading a partial pack.
            if (!this.areSoundFilesExtracted(paths)) {
                throw new IllegalStateException("File for sound id " + soundId + " are not extracted. Cannot load.");
            } else {
                // Argument order follows the pack layout: up sound, down sound, then subdivision
                // sound.
                this.nativeLoadMetronomeSounds(this.nativePointer, paths[0], paths[1], paths[2]);
            }
        }
    }

    public void setBPM(int bpm) {
        this.nativeSetBPM(this.nativePointer, bpm);
    }

    public void setMasterVolume(float vol) {
        this.nativeSetMasterVolume(this.nativePointer, vol);
    }

    public void setSubdivision(int sub) {
        this.nativeSetSubdivision(this.nativePointer, sub);
    }

    public void setTimeSignature(int beats, int noteValue) {
        // Callers pass the same note-value form that getTimeSignature returns; it is turned into
        // the engine's ID here, the reverse of fromNativeNoteValue.
        noteValue = EngineTimeSignature.toNativeNoteValue(noteValue);
        this.nativeSetTimeSignature(this.nativePointer, beats, noteValue);
    }

    public void start() {
        this.nativeStartMetronome(this.nativePointer);
    }

    public void stop() {
        this.nativeStopMetronome(this.nativePointer);
    }

    public boolean tap() {
        return this.nativeTapAction(this.nativePointer);
    }
}
