/*
 * Immutable set of two int and six float values that reaches the native synth inside a
 * SynthesizerSpec; the values are fixed at construction and read only through getters.
 */
package com.ralvalor.sdk.samplingsynth.configparser.model;

public class AttackPoints {

	private final int vAttMin;

	private final float attMin;

	private final int vAttMax;

	private final float attMax;

	private final float ax1;

	private final float ay1;

	private final float ax2;

	private final float ay2;

    /**
     * Stores the arguments as given, with no range or ordering checks, so for example a vAttMin
     * larger than vAttMax is accepted unchanged.
     */
    public AttackPoints(int vAttMin, float attMin, int vAttMax, float attMax, float ax1, float ay1, float ax2, float ay2) {
        this.vAttMin = vAttMin;
        this.attMin = attMin;
        this.vAttMax = vAttMax;
        this.attMax = attMax;
        this.ax1 = ax1;
        this.ay1 = ay1;
        this.ax2 = ax2;
        this.ay2 = ay2;
    }

    public float getAttMax() {
		return attMax;
	}

	public float getAttMin() {
		return attMin;
	}

	public float getAx1() {
		return ax1;
	}

	public float getAx2() {
		return ax2;
	}

	public float getAy1() {
		return ay1;
	}

	public float getAy2() {
		return ay2;
	}

	public int getVAttMax() {
		return vAttMax;
	}

	public int getVAttMin() {
		return vAttMin;
	}

}
