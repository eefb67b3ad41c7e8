/*
 * Drives a native audio loop through one handle: the constructor stores what the native
 * initializer returns in the inherited nanoContext field, and open, start, stop and close each
 * pass that handle to their native counterpart.
 */
package audio;

import com.ralvalor.android.sdk.wrapper.NativeAudioLoopV2;

/** Controls a native audio loop through the handle returned by its native initializer. */
public class NativeAudioLoop extends NativeAudioLoopV2 {

    public NativeAudioLoop(int sampleRate, int inputChannels, int captureSize, int framesPerBurst) {
        // Passes a fixed deviceType of 12 to the full constructor.
        this(sampleRate, inputChannels, captureSize, framesPerBurst, 12);
    }

    public NativeAudioLoop(int sampleRate,
                           int inputChannels,
                           int captureSize,
                           int framesPerBurst,
                           int deviceType) {
        nanoContext = nativeInitAudioLoop(sampleRate, inputChannels, captureSize, framesPerBurst,
                deviceType);
    }

    public void open() {
        nativeOpenAudioLoop(nanoContext);
    }

    public void start() {
        nativeStartAudioLoop(nanoContext);
    }

    public void stop() {
        nativeStopAudioLoop(nanoContext);
    }

    public void close() {
        nativeCloseAudioLoop(nanoContext);
    }
}
