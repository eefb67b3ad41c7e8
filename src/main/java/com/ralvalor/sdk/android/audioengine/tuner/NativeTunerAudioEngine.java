/*
 * Declares the JNI entry points for the native tuner audio engine and loads its library.
 * Initialization returns a long handle. The engine also exposes the sampler and metronome pointers
 * that nativeInitAudioRenderer takes, along with stream, recording, frequency and latency queries.
 */
package com.ralvalor.sdk.android.audioengine.tuner;

public abstract class NativeTunerAudioEngine {
    static {
        // Runs once at class initialization, before any native method here is bound; a missing
        // library throws UnsatisfiedLinkError.
        System.loadLibrary("tuner-audio-engine");
    }

    /**
     * The listener is handed to native code, which reports detected chords through it.
     */
    protected native long nativeInitTunerAudioEngine(int sampleRate, int bufferSize, NativeChordDetectorListener listener);
    /**
     * Returns the long that matches the first parameter of NativeSampler.nativeInitSampler.
     */
    protected native long nativeGetSamplerPointer(long nativePointer);
    protected native long[] nativeGetSamplingSynthPointer(long nativePointer);
    protected native void nativeSetInstrument(long nativePointer, int instrument);
    /**
     * Returns the long that matches the master pointer taken by
     * NativeMetronome.nativeInitMetronome.
     */
    protected native long nativeGetMetronomePointer(long nativePointer);
    protected native void nativeOpenStream(long nativePointer);
    protected native void nativeCloseStream(long nativePointer);
    protected native float nativeGetFrequency(long nativePointer);
    protected native float nativeGetMicroPower(long nativePointer);
    protected native void nativeStartRecord(long nativePointer);
    protected native void nativeStopRecord(long nativePointer);
    /**
     * Takes the metronome and sampler pointers, in that order, rather than the engine handle.
     */
    protected native long nativeInitAudioRenderer(long metronomePointer, long samplerPointer);
    /**
     * Switches chord detection on or off; nativeGetChordsDetectorLatencyInSeconds reports its
     * latency.
     */
    protected native void nativeSetChordsDetectorActive(long nativePointer, boolean enabled);
    protected native float nativeGetChordsDetectorLatencyInSeconds(long nativePointer);
    protected native float nativeGetInputLatencyInSeconds(long nativePointer);
}
