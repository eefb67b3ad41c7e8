/*
 * Wraps one native extractor from the "opus-extractor" library, which is loaded when the class
 * initialises. The constructor creates the extractor with a callback and keeps the returned
 * handle, and every extractAsyncFile call passes that handle along with the input and output
 * arrays.
 */
package com.ralvalor.android.sdk.opusextractor;

class NativeOpusExtractorManager {

    static {
        System.loadLibrary("opus-extractor");
    }

    private final long nativeHandle;

    NativeOpusExtractorManager(NativeOpusExtractorCallback listener) {
        this.nativeHandle = nativeInit(listener);
    }

    public int extractAsyncFile(String[] inputs, String[] outputs) {
        return nativeExtractAsyncFile(nativeHandle, inputs, outputs);
    }

    private native long nativeInit(NativeOpusExtractorCallback listener);

    private native int nativeExtractAsyncFile(long nativeHandle, String[] inputs, String[] outputs);
}
