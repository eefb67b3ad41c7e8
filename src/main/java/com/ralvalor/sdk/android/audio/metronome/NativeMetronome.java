/*
 * Declares the JNI entry points for a metronome implemented in native code. Each call except
 * initialization takes the long handle as its first argument, and nativePointer is the protected
 * field that subclasses can use to hold it. This class loads no library itself, so the native
 * implementation must already be loaded before any of these calls is bound.
 */
package com.ralvalor.sdk.android.audio.metronome;

public abstract class NativeMetronome {
    protected long nativePointer;

    /**
     * Takes a master pointer, an initial volume and the listener that the native side can call
     * back, and returns a long.
     */
    protected native long nativeInitMetronome(long masterPointer, float volume, NativeMetronomeListener listener);
    protected native void nativeStartMetronome(long nativePointer);
    protected native void nativeStopMetronome(long nativePointer);
    protected native void nativeSetMasterVolume(long nativePointer, float volume);
    protected native void nativeSetBPM(long nativePointer, int bpm);
    protected native void nativeEnableDownBeat(long nativePointer, boolean enabled);
    protected native int nativeGetBPM(long nativePointer);
    protected native int nativeGetSubdivision(long nativePointer);
    protected native boolean nativeGetDownBeat(long nativePointer);
    /**
     * The time signature is passed as two ints; nativeGetTimeSignature returns it as an int array.
     */
    protected native void nativeSetTimeSignature(long nativePointer, int nbElement, int valElement);
    protected native int[] nativeGetTimeSignature(long nativePointer);
    protected native void nativeSetSubdivision(long nativePointer, int subdiv);
    /**
     * Each of the three sounds is passed as a String.
     */
    protected native void nativeLoadMetronomeSounds(
        long nativePointer,
        String downBeatSound,
        String beatSound,
        String subdivisionSound);
    protected native boolean nativeIsMetronomeRunning(long nativePointer);
    protected native float nativeGetMasterVolume(long nativePointer);
    /**
     * Records a tap and returns a boolean; nativeGetCurrentNbTaps reads the running tap count.
     */
    protected native boolean nativeTapAction(long nativePointer);
    protected native int nativeGetCurrentNbTaps(long nativePointer);
}
