/*
 * Stand-in for the audio output loop of libtuner-audio-engine.so (see README, "Stand-ins"): a
 * Robolectric shadow of NativeAudioLoopV2's native methods. While a loop that renders an engine
 * is open and started, the Speaker stand-in writes down what that engine would sound.
 */
package nativeaudio;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ralvalor.android.sdk.wrapper.NativeAudioLoopV2", isInAndroidSdk = false)
public class ShadowNativeAudioLoopV2 {

    static final class Loop {
        ShadowNativeTunerAudioEngine.Engine renderer;
        boolean open;
        boolean started;
    }

    private static Loop loop(long handle) {
        return Handles.get(handle, Loop.class);
    }

    @Implementation
    protected long nativeInitAudioLoop(int sampleRate, int channelCount, int audioSourceType, int audioSourceId, int samplePerChannel) {
        return Handles.put(new Loop());
    }

    @Implementation
    protected void nativeOpenAudioLoop(long handle) {
        loop(handle).open = true;
    }

    @Implementation
    protected void nativeStartAudioLoop(long handle) {
        Loop loop = loop(handle);
        if (loop.open && !loop.started && loop.renderer != null) {
            loop.started = true;
            loop.renderer.rendered = true;
        }
    }

    @Implementation
    protected void nativeStopAudioLoop(long handle) {
        Loop loop = loop(handle);
        if (loop.started) {
            loop.started = false;
            loop.renderer.rendered = false;
        }
    }

    @Implementation
    protected void nativeCloseAudioLoop(long handle) {
        loop(handle).open = false;
    }
}
