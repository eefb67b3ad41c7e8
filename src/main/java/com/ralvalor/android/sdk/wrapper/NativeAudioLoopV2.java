/*
 * Declares the native audio loop calls for subclasses. nativeInitAudioLoop takes the sample rate,
 * channel count, source type, source id and samples per channel, and returns a long handle. The
 * open, start, stop and close calls take that handle, which getHandle exposes from nanoContext.
 */
package com.ralvalor.android.sdk.wrapper;

public abstract class NativeAudioLoopV2 {

    protected long nanoContext;

    public long getHandle() {
        return nanoContext;
    }

    protected native void nativeCloseAudioLoop(long handle);

    protected native long nativeInitAudioLoop(int sampleRate,
                                              int channelCount,
                                              int audioSourceType,
                                              int audioSourceId,
                                              int samplePerChannel);

    protected native void nativeOpenAudioLoop(long handle);

    protected native void nativeStartAudioLoop(long handle);

    protected native void nativeStopAudioLoop(long handle);

}
