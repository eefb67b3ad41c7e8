/*
 * Bundles everything the native load call receives: notes, cutoff curves, timing values, the gain,
 * attack, reverb, compressor and equalizer groups, the pedal mode and the version. All fields are
 * final and set in one constructor, but arrays are stored and returned by reference, so a change
 * to one shows through every holder.
 */
package com.ralvalor.sdk.samplingsynth.configparser.model;

/**
 * SynthesizerSpec model loaded by the native sampling synth
 */
public class SynthesizerSpec {

    private final Note[] notes;

    private final int filesCount;

    /**
     * Two-dimensional, and the constructor checks neither its row lengths nor that any rows are
     * present.
     */
    private final float[][] cutoffLogControlPoints;

    private final float[] cutoffMidi;

    private final float[] cutoffVelocity;

    private final float releaseTime;

    private final float backToTopTime;

    private final GainPoints gainPoints;

    private final Reverb reverb;

    private final Compressor compressor;

    private final Equalizer equalizer;

    private final AttackPoints attackPoints;

    private final String sustainPedalMode;

    private final int version;

    /**
     * Accepts null for every object and array argument, and no check compares filesCount with
     * notes.length or with any other array size.
     */
    public SynthesizerSpec(Note[] notes, int filesCount, float[][] cutoffLogControlPoints, float[] cutoffMidi, float[] cutoffVelocity, float releaseTime, float backToTopTime, GainPoints gainPoints, Reverb reverb, Compressor compressor, Equalizer equalizer, AttackPoints attackPoints, String sustainPedalMode, int version) {
        this.notes = notes;
        this.filesCount = filesCount;
        this.cutoffLogControlPoints = cutoffLogControlPoints;
        this.cutoffMidi = cutoffMidi;
        this.cutoffVelocity = cutoffVelocity;
        this.releaseTime = releaseTime;
        this.backToTopTime = backToTopTime;
        this.gainPoints = gainPoints;
        this.reverb = reverb;
        this.compressor = compressor;
        this.equalizer = equalizer;
        this.attackPoints = attackPoints;
        this.sustainPedalMode = sustainPedalMode;
        this.version = version;
    }

    public AttackPoints getAttackPoints() {
        return attackPoints;
    }

    public float getBackToTopTime() {
        return backToTopTime;
    }

    public Compressor getCompressor() {
        return compressor;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into it changes this spec.
     */
    public float[][] getCutoffLogControlPoints() {
        return cutoffLogControlPoints;
    }

    public float[] getCutoffMidi() {
        return cutoffMidi;
    }

    public float[] getCutoffVelocity() {
        return cutoffVelocity;
    }

    public Equalizer getEqualizer() {
        return equalizer;
    }

    public int getFilesCount() {
        return filesCount;
    }

    public GainPoints getGainPoints() {
        return gainPoints;
    }

    public Note[] getNotes() {
        return notes;
    }

    public float getReleaseTime() {
        return releaseTime;
    }

    public Reverb getReverb() {
        return reverb;
    }

    /**
     * Returned as stored, and this class places no limit on which strings are allowed.
     */
    public String getSustainPedalMode() {
        return sustainPedalMode;
    }

    public int getVersion() {
        return version;
    }
}
