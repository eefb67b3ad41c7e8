/*
 * Immutable group of seven compressor values carried to the native synth inside a SynthesizerSpec;
 * the constructor fixes them and the getters return them unchanged.
 */
package com.ralvalor.sdk.samplingsynth.configparser.model;

public class Compressor {

	/**
	 * Kept as an int rather than a boolean, so any integer is accepted, and the getter returns it
	 * as stored.
	 */
	private final int compressorActive;

	private final float compressorAttack;

	private final int compressorRelease;

	private final int compressorKneeWidth;

	private final int compressorThreshold;

	private final float compressorRatio;

	private final float compressorOutputGain;

    /**
     * Callers must match this argument order (active, attack, release, knee width, threshold,
     * ratio, output gain), because most parameters share a type and a swapped pair compiles
     * without error.
     */
    public Compressor(int compressorActive, float compressorAttack, int compressorRelease, int compressorKneeWidth, int compressorThreshold, float compressorRatio, float compressorOutputGain) {
        this.compressorActive = compressorActive;
        this.compressorAttack = compressorAttack;
        this.compressorRelease = compressorRelease;
        this.compressorKneeWidth = compressorKneeWidth;
        this.compressorThreshold = compressorThreshold;
        this.compressorRatio = compressorRatio;
        this.compressorOutputGain = compressorOutputGain;
    }

    public int getCompressorActive() {
		return compressorActive;
	}

	public float getCompressorAttack() {
		return compressorAttack;
	}

	public int getCompressorKneeWidth() {
		return compressorKneeWidth;
	}

	public float getCompressorOutputGain() {
		return compressorOutputGain;
	}

	public float getCompressorRatio() {
		return compressorRatio;
	}

	public int getCompressorRelease() {
		return compressorRelease;
	}

	public int getCompressorThreshold() {
		return compressorThreshold;
	}

}
