package com.ralvalor.sdk.samplingsynth.configparser.model;

/**
 * Immutable equalizer settings carried by SynthesizerSpec: one gain per center frequency.
 */
public class Equalizer {

	/**
	 * Stored as an int rather than a boolean, as in Compressor and Reverb.
	 */
	private final int equalizerActive;

	private final float[] equalizerCenterFrequencies;

	private final float[] equalizerGains;

	public Equalizer(int equalizerActive, float[] equalizerCenterFrequencies, float[] equalizerGains) {
		this.equalizerActive = equalizerActive;
		this.equalizerCenterFrequencies = equalizerCenterFrequencies;
		this.equalizerGains = equalizerGains;
	}

	public int getEqualizerActive() {
		return equalizerActive;
	}

	public float[] getEqualizerCenterFrequencies() {
		return equalizerCenterFrequencies;
	}

	public float[] getEqualizerGains() {
		return equalizerGains;
	}

}
