/*
 * Stand-in for the native audio output (see README, "Stand-ins"). There is no speaker here: what
 * an engine's metronome, sampler and synths would play while an audio loop renders it is written
 * down.
 */
package nativeaudio;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/** What would have sounded, latest last; only the last 256 sounds are kept. */
public final class Speaker {
    private static final Deque<String> SOUNDS = new ArrayDeque<>();

    private Speaker() {
    }

    /** Each sound is described as "source: detail", e.g. "sampler: /files/sampler_sounds/molette.mwma". */
    public static synchronized List<String> played() {
        return new ArrayList<>(SOUNDS);
    }

    static synchronized void play(ShadowNativeTunerAudioEngine.Engine engine, String sound) {
        if (!engine.rendered) {
            return;
        }
        if (SOUNDS.size() == 256) {
            SOUNDS.removeFirst();
        }
        SOUNDS.addLast(sound);
    }
}
