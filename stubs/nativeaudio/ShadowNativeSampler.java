/*
 * Stand-in for the sampler of libtuner-audio-engine.so (see README, "Stand-ins"): a Robolectric
 * shadow of NativeSampler's native methods. Slots hold the extracted files loaded into them;
 * playing a slot tells the Speaker stand-in what would sound.
 */
package nativeaudio;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(className = "com.ralvalor.sdk.android.audio.sampler.NativeSampler", isInAndroidSdk = false)
public class ShadowNativeSampler {

    static final class Slots {
        final ShadowNativeTunerAudioEngine.Engine engine;
        final Map<Integer, String> files = new ConcurrentHashMap<>();
        float sampleRate;

        Slots(ShadowNativeTunerAudioEngine.Engine engine) {
            this.engine = engine;
        }
    }

    /** Takes the sampler handle from the engine and the sample rate. */
    @Implementation
    protected long nativeInitSampler(long nativePointer, float volume) {
        Handles.get(nativePointer, Slots.class).sampleRate = volume;
        return nativePointer;
    }

    @Implementation
    protected void nativePlaySample(long nativePointer, int idx) {
        Slots slots = Handles.get(nativePointer, Slots.class);
        String file = slots.files.get(idx);
        if (file != null) {
            Speaker.play(slots.engine, "sampler: " + file);
        }
    }

    /** A file that does not exist loads nothing. */
    @Implementation
    protected void nativeLoadUrl(long nativePointer, String url, int idx, int nbChannel) {
        if (new File(url).isFile()) {
            Handles.get(nativePointer, Slots.class).files.put(idx, url);
        }
    }
}
