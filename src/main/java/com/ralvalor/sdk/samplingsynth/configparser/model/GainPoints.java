/*
 * Immutable set of eight values, two int and six float, passed to the native synth inside a
 * SynthesizerSpec and read through getters.
 */
package com.ralvalor.sdk.samplingsynth.configparser.model;

public class GainPoints {

	private final int vMini;

	private final float gMini;

	private final float x1;

	private final float y1;

	private final float x2;

	private final float y2;

	private final int vMaxi;

	private final float gMaxi;

    /**
     * The parameter order differs from AttackPoints: vMini and gMini come first, the four x and y
     * values sit in the middle, and vMaxi and gMaxi come last.
     */
    public GainPoints(int vMini, float gMini, float x1, float y1, float x2, float y2, int vMaxi, float gMaxi) {
        this.vMini = vMini;
        this.gMini = gMini;
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.vMaxi = vMaxi;
        this.gMaxi = gMaxi;
    }

    public float getGMaxi() {
		return gMaxi;
	}

	public float getGMini() {
		return gMini;
	}

	public int getVMaxi() {
		return vMaxi;
	}

	public int getVMini() {
		return vMini;
	}

	public float getX1() {
		return x1;
	}

	public float getX2() {
		return x2;
	}

	public float getY1() {
		return y1;
	}

	public float getY2() {
		return y2;
	}

}
