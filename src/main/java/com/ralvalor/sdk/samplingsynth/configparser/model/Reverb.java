/*
 * Immutable reverb settings that travel to the native synth inside a SynthesizerSpec; the values
 * are set once in the constructor and returned unchanged.
 */
package com.ralvalor.sdk.samplingsynth.configparser.model;

public class Reverb {

    /**
     * Stored as an int instead of a boolean, and nothing restricts it to particular values.
     */
    private final int reverbActive;

    private final int reverbHPCutoff;

    private final int reverbLPCutoff;

    private final float reverbColor;

    private final float reverbLength;

    private final float reverbWet;

    /**
     * The two int cutoffs come before the three float values, and because reverbColor,
     * reverbLength and reverbWet share a type, swapping them compiles without error.
     */
    public Reverb(int reverbActive, int reverbHPCutoff, int reverbLPCutoff, float reverbColor, float reverbLength, float reverbWet) {
        this.reverbActive = reverbActive;
        this.reverbHPCutoff = reverbHPCutoff;
        this.reverbLPCutoff = reverbLPCutoff;
        this.reverbColor = reverbColor;
        this.reverbLength = reverbLength;
        this.reverbWet = reverbWet;
    }

    public int getReverbActive() {
        return reverbActive;
    }

    public float getReverbColor() {
        return reverbColor;
    }

    public int getReverbHPCutoff() {
        return reverbHPCutoff;
    }

    public int getReverbLPCutoff() {
        return reverbLPCutoff;
    }

    public float getReverbLength() {
        return reverbLength;
    }

    public float getReverbWet() {
        return reverbWet;
    }

}
