/*
 * Stand-in for the sampling synths of libtuner-audio-engine.so (see README, "Stand-ins"): a
 * Robolectric shadow of SamplingSynthManager's native methods. A note plays the spec's sample
 * nearest to it, resampled by 2^(semitones/12); the Speaker stand-in is told what would sound.
 */
package nativeaudio;

import com.ralvalor.sdk.samplingsynth.configparser.model.Note;
import com.ralvalor.sdk.samplingsynth.configparser.model.SynthesizerSpec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Locale;

@Implements(className = "com.ralvalor.sdk.samplingsynth.SamplingSynthManager", isInAndroidSdk = false)
public class ShadowSamplingSynthManager {
    /** MIDI message types as the app sends them: (1, 0, note, velocity) plays, (3, 0, 0, 0) stops. */
    private static final int NOTE_ON = 1;
    private static final int ALL_NOTES_OFF = 3;

    static final class Synth {
        final ShadowNativeTunerAudioEngine.Engine engine;
        final int index;
        Note[] notes = new Note[0];

        Synth(ShadowNativeTunerAudioEngine.Engine engine, int index) {
            this.engine = engine;
            this.index = index;
        }
    }

    /** Takes the synth core handle from the engine, last. */
    @Implementation
    protected long initWithSamplingSynthCore(int sampleRate, int nbParams, int nbControls, long assetManager) {
        Handles.get(assetManager, Synth.class);
        return assetManager;
    }

    @Implementation
    protected void load(long handle, SynthesizerSpec spec) {
        Handles.get(handle, Synth.class).notes = spec.getNotes();
    }

    @Implementation
    protected void receiveMidiMessage(int frame, int status, int note, int velocity, long handle) {
        Synth synth = Handles.get(handle, Synth.class);
        if (frame == ALL_NOTES_OFF) {
            Speaker.play(synth.engine, "synth " + synth.index + ": stop");
        } else if (frame == NOTE_ON && synth.notes.length > 0) {
            Note nearest = synth.notes[0];
            for (Note candidate : synth.notes) {
                if (Math.abs(candidate.getNMidi() - note) < Math.abs(nearest.getNMidi() - note)) {
                    nearest = candidate;
                }
            }
            double rate = Math.pow(2, (note - nearest.getNMidi()) / 12.0);
            Speaker.play(synth.engine, String.format(Locale.ROOT, "synth %d: note %d velocity %d from %s at rate %.4f",
                synth.index, note, velocity, nearest.getPath(), rate));
        }
    }
}
