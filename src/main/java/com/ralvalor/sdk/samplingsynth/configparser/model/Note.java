package com.ralvalor.sdk.samplingsynth.configparser.model;

/**
 * One sample of a SynthesizerSpec: the path of its extracted file and the MIDI note it was
 * recorded at.
 */
public class Note {

	private final String path;

	private final int nMidi;

	public Note(String path, int nMidi) {
		this.path = path;
		this.nMidi = nMidi;
	}

	public String getPath() {
		return path;
	}

	public int getNMidi() {
		return nMidi;
	}

}
