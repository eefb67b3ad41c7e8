/*
 * JNI entry points for a native sampler that plays indexed samples loaded from URLs.
 */
package com.ralvalor.sdk.android.audio.sampler;

public abstract class NativeSampler {
    protected long nativePointer;

    /**
     * Takes an existing long pointer and a volume, and returns a long.
     */
    protected native long nativeInitSampler(long nativePointer, float volume);
    protected native void nativePlaySample(long nativePointer, int idx);
    /**
     * Loads a URL into slot idx, together with its channel count.
     */
    protected native void nativeLoadUrl(long nativePointer, String url, int idx, int nbChannel);
}
