/*
 * Owns one native synthesizer instance: the constructor creates it and keeps the returned handle,
 * and each later call passes that handle, with a spec or a MIDI message, to a native method.
 */
package com.ralvalor.sdk.samplingsynth;

import androidx.annotation.Keep;

import com.ralvalor.sdk.samplingsynth.configparser.model.SynthesizerSpec;

public class SamplingSynthManager {

	/**
	 * Keep stops code shrinking from removing or renaming this field, which the Java side only
	 * reads when forwarding calls.
	 */
	@Keep
	private final long nativePointer;

	public SamplingSynthManager(int sampleRate, int nbParams, int nbControls, long assetManager) {
		nativePointer = initWithSamplingSynthCore(sampleRate, nbParams, nbControls, assetManager);
	}

	/**
	 * Load a spec
	 */
	public void loadSpec(SynthesizerSpec spec) {
		load(nativePointer, spec);
	}

	/**
	 * Forward a MIDI message to the native synth
	 */
	public void forwardMidiMessage(int frame, int status, int note, int velocity) {
		receiveMidiMessage(frame, status, note, velocity, nativePointer);
	}


	// Native methods

	private native long initWithSamplingSynthCore(int sampleRate, int nbParams, int nbControls, long assetManager);

	private native void load(long handle, SynthesizerSpec spec);

	private native void receiveMidiMessage(int frame, int status, int note, int velocity, long handle);

}
