/*
 * Drives a native tuner engine from Java. The constructor creates the native engine, wraps its
 * metronome, sampler and sampling-synth pointers in Java objects, parses one synthesizer spec per
 * synth slot from JSON assets, and links a native audio loop to the engine. extractSounds copies
 * the asset sound folders into the app's files directory, renaming .opus to .mwma, and the synth
 * specs and the wheel sound point at those local paths. Engine state and extraction progress go to
 * TunerListeners, while detected chords are posted to ChordListeners on the main looper. A
 * ForegroundMonitor opens and closes the audio loop as the app comes to the foreground or stops.
 */
package com.ralvalor.sdk.android.audioengine.tuner;

import metronome.EngineTimeSignature;
import metronome.Metronome;
import metronome.MetronomeListener;

import tuning.ChordListener;
import tuning.TunerListener;
import tuning.TunerState;

import app.synth.config.SynthesizerSpecReader;

import audio.NativeAudioLoop;

import sampler.Sampler;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.util.Log;

import com.ralvalor.android.sdk.opusextractor.ExtractionListener;
import com.ralvalor.android.sdk.opusextractor.OpusExtractor;
import com.ralvalor.sdk.samplingsynth.SamplingSynthManager;
import com.ralvalor.sdk.samplingsynth.configparser.model.SynthesizerSpec;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TunerAudioEngineImpl extends NativeTunerAudioEngine {
    /**
     * Sampler slot used both to load and to play the wheel sound; it is static, so every instance
     * shares slot 0.
     */
    private static int wheelSampleId = 0;
    private Context appContext;
    /**
     * Handle returned by nativeInitTunerAudioEngine; every native call below takes it as its first
     * argument.
     */
    private long nativeEnginePointer;
    private NativeAudioLoop audioStream;
    private TunerState engineState;
    private Metronome engineControl;
    private Sampler samplerPlayer;
    /**
     * Indexed in parallel with synthManagers by synth slot 0..2, so startSynthesizer can hand slot
     * i's spec to slot i's manager.
     */
    private SynthesizerSpec[] synthSpecs;
    private SamplingSynthManager[] synthManagers;
    private final Handler mainHandler;
    /**
     * Synth slot used by playNote; it starts at 0 and only setInstrument changes it, and only for
     * instrument ids 1 to 3.
     */
    private int instrumentIndex;
    /**
     * Receive both engine state changes and extraction progress; duplicates and nulls are kept out
     * by addExtractionListener.
     */
    private List<TunerListener> extractionListeners = new ArrayList<>();
    private List<ChordListener> chordListeners = new ArrayList<>();

    /**
     * Order matters: the native engine must exist before its metronome, sampler and synth pointers
     * can be read, and the synths load before the renderer is set up. Registering the monitor last
     * means any capture start it triggers finds audioStream already built.
     */
    public TunerAudioEngineImpl(Context context, int sampleRate, int bufferSize, boolean startMetronome) {
        Context applicationContext = context.getApplicationContext();
        this.appContext = applicationContext;
        this.mainHandler = new Handler(applicationContext.getMainLooper());
        // The chord listener is handed to native code here, so chord reports can arrive as soon as
        // the engine exists.
        this.nativeEnginePointer = nativeInitTunerAudioEngine(sampleRate, bufferSize, createChordDetectorListener());
        long metronomePtr = nativeGetMetronomePointer(this.nativeEnginePointer);
        this.engineControl = new Metronome(context, sampleRate, metronomePtr);
        this.audioStream = new NativeAudioLoop(sampleRate, bufferSize, 2, 1);
        // This handle links the Java audio loop to the native engine in nativeInitAudioRenderer
        // below.
        long streamId = this.audioStream.getHandle();
        this.samplerPlayer = new Sampler(nativeGetSamplerPointer(this.nativeEnginePointer), sampleRate);
        loadSynthesizers();
        nativeInitAudioRenderer(streamId, this.nativeEnginePointer);
        // Stays IDLE until extractSounds moves it to IN_PROGRESS, then SUCCESS or ERROR.
        this.engineState = TunerState.IDLE;
        ForegroundMonitor.ForegroundListener listener = createPlaybackCallback();
        ForegroundMonitor monitor = new ForegroundMonitor(this.appContext, listener, startMetronome);
        monitor.register();
    }

    /**
     * Returns true for an empty array, so extractSounds treats "nothing to extract" as already
     * done.
     */
    private boolean allFilesExist(String[] filePaths) {
        for (String path : filePaths) {
            if (!fileExists(path)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps synth slot 0..2 to its JSON spec asset, in the same order as getInstrumentSoundsFolder;
     * any other index throws.
     */
    private String getInstrumentConfigPath(int idx) {
        if (idx == 0) {
            return "instruments_config/classical_guitar_v5.json";
        }
        if (idx == 1) {
            return "instruments_config/electric_bass_v5.json";
        }
        if (idx == 2) {
            return "instruments_config/ukulele_v5.json";
        }
        throw new IllegalStateException("Unknown instrument index: " + idx);
    }

    /**
     * These folder names match asset folders that extractSounds copies, so paths built from them
     * resolve to extracted files.
     */
    private String getInstrumentSoundsFolder(int idx) {
        if (idx == 0) {
            return "classical_guitar_flat_sounds";
        }
        if (idx == 1) {
            return "electric_bass_sounds";
        }
        if (idx == 2) {
            return "ukulele_sounds";
        }
        throw new IllegalStateException("Unknown instrument index: " + idx);
    }

    /**
     * Coming to the foreground opens then starts the audio loop; a stop timeout stops then closes
     * it.
     */
    private ForegroundMonitor.ForegroundListener createPlaybackCallback() {
        return new ForegroundMonitor.ForegroundListener() {
            @Override // com.ralvalor.sdk.android.audioengine.tuner.ForegroundMonitor.ForegroundListener
            public void onForeground() {
                TunerAudioEngineImpl.this.startCapture();
            }

            @Override // com.ralvalor.sdk.android.audioengine.tuner.ForegroundMonitor.ForegroundListener
            public void onStopTimeout() {
                TunerAudioEngineImpl.this.stopCapture();
            }
        };
    }

    /**
     * Posting to mainHandler moves every chordDetected call onto the main looper, whatever thread
     * native code reports from.
     */
    private NativeChordDetectorListener createChordDetectorListener() {
        return new NativeChordDetectorListener() {
            @Override // com.ralvalor.sdk.android.audioengine.tuner.NativeChordDetectorListener
            public void chordDetected(final int chordID) {
                TunerAudioEngineImpl.this.mainHandler.post(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        for (ChordListener listener : TunerAudioEngineImpl.this.chordListeners) {
                            listener.chordDetected(chordID);
                        }
                    }
                });
            }
        };
    }

    /**
     * All files done sets SUCCESS, any single failure sets ERROR, and each finished file reports
     * completed and total counts to the TunerListeners.
     */
    private ExtractionListener createExtractionListener() {
        return new ExtractionListener() {
            @Override // com.ralvalor.android.sdk.opusextractor.ExtractionListener
            public void onAllExtractionFinished() {
                TunerAudioEngineImpl.this.setEngineState(TunerState.SUCCESS);
            }

            @Override // com.ralvalor.android.sdk.opusextractor.ExtractionListener
            public void onExtractionFailed(int fileIndex, int errorCode) {
                TunerAudioEngineImpl.this.setEngineState(TunerState.ERROR);
            }

            @Override // com.ralvalor.android.sdk.opusextractor.ExtractionListener
            public void onExtractionCompleted(int fileIndex, int completed, int total) {
                for (TunerListener extractionListener : TunerAudioEngineImpl.this.extractionListeners) {
                    extractionListener.onExtractionProgress(completed, total);
                }
            }
        };
    }

    /**
     * Deletes depth first, so each directory is emptied before its own delete call.
     */
    private void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    private boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * Example: "sampler_sounds/molette.opus" becomes "<filesDir>/sampler_sounds/molette.mwma";
     * String.replace changes every ".opus" in the path, not just a suffix.
     */
    private String toLocalPath(String relativePath) {
        return this.appContext.getFilesDir().getAbsolutePath() + "/" + relativePath.replace(".opus", ".mwma");
    }

    private String[] toLocalPaths(String[] relativePaths) {
        String[] localPaths = new String[relativePaths.length];
        for (int i = 0; i < relativePaths.length; i++) {
            localPaths[i] = toLocalPath(relativePaths[i]);
        }
        return localPaths;
    }

    /**
     * Works only when the native engine reports exactly three synth pointers: slots 0..2 are
     * filled by hand, and the loop reads each slot's spec file count.
     */
    private void loadSynthesizers() {
        long[] synthPointers = nativeGetSamplingSynthPointer(this.nativeEnginePointer);
        this.synthSpecs = new SynthesizerSpec[synthPointers.length];
        this.synthSpecs[0] = loadSynthesizerSpec(0);
        this.synthSpecs[1] = loadSynthesizerSpec(1);
        this.synthSpecs[2] = loadSynthesizerSpec(2);
        this.synthManagers = new SamplingSynthManager[synthPointers.length];
        for (int i = 0; i < synthPointers.length; i++) {
            this.synthManagers[i] = new SamplingSynthManager(7, this.synthSpecs[i].getFilesCount(), this.synthSpecs[i].getFilesCount(), synthPointers[i]);
        }
    }

    /**
     * Deletes the classical_guitar_sounds folder from the files directory if present; no spec or
     * extraction list here uses that folder.
     */
    private void removeOldSoundFiles() {
        String localFolder = this.appContext.getFilesDir().getAbsolutePath();
        File incompleteFolder = new File(localFolder, "classical_guitar_sounds");
        if (incompleteFolder.exists()) {
            deleteRecursively(incompleteFolder);
        }
    }

    /**
     * Example for slot 2: a spec path "a.opus" is converted to "ukulele_sounds/a.opus" and then to
     * "<filesDir>/ukulele_sounds/a.mwma".
     */
    private SynthesizerSpec loadSynthesizerSpec(int idx) {
        final String soundsFolder = getInstrumentSoundsFolder(idx);
        String configPath = getInstrumentConfigPath(idx);
        AssetManager assets = this.appContext.getAssets();
        String specJsonStream = SynthesizerSpecReader.loadJsonFromAssets(assets, configPath);
        SynthesizerSpecReader.PathConverter pathConverter = new SynthesizerSpecReader.PathConverter() {
            @Override // app.synth.config.SynthesizerSpecReader.PathConverter
            public String convert(String relativePath) {
                String absolutePath = soundsFolder + "/" + relativePath;
                return TunerAudioEngineImpl.this.toLocalPath(absolutePath);
            }
        };
        SynthesizerSpecReader specReader = new SynthesizerSpecReader(specJsonStream, pathConverter);
        return specReader.parse();
    }

    /**
     * Maps a public instrument id to a synth slot: 0 gives -1 (no synth), 1 to 3 give 0 to 2, and
     * anything else throws.
     */
    private int toEngineIndex(int instrument) {
        if (instrument == 0) {
            return -1;
        }
        if (instrument == 1) {
            return 0;
        }
        if (instrument == 2) {
            return 1;
        }
        if (instrument == 3) {
            return 2;
        }
        throw new IllegalStateException("Unknown instrument: " + instrument);
    }

    public int getCurrentNoteIndex() {
        return this.engineControl.getBPM();
    }

    public float getFrequency() {
        return nativeGetFrequency(this.nativeEnginePointer);
    }

    public float getCents() {
        return this.engineControl.getMasterVolume();
    }

    public float getMicroPower() {
        return nativeGetMicroPower(this.nativeEnginePointer);
    }

    public int getTuningStatus() {
        return this.engineControl.getCurrentNbTaps();
    }

    public int getNoteIndex() {
        return this.engineControl.getSoundId();
    }

    public int getOctave() {
        return this.engineControl.getSubdivision();
    }

    public EngineTimeSignature getDetectedNote() {
        return this.engineControl.getTimeSignature();
    }

    public boolean isStable() {
        return this.engineControl.isDownBeat();
    }

    public boolean isNoteLocked() {
        return this.engineControl.isRunning();
    }

    /**
     * The index is a synth slot 0..2, not an instrument id; any other value fails on the array
     * access.
     */
    public void startSynthesizer(int frequencyIndex) {
        this.synthManagers[frequencyIndex].loadSpec(this.synthSpecs[frequencyIndex]);
    }

    public void startRecording() {
        // The stream is opened before recording starts; stopRecording undoes both steps in reverse
        // order.
        nativeOpenStream(this.nativeEnginePointer);
        nativeStartRecord(this.nativeEnginePointer);
    }

    public void resetTuner() {
        this.engineControl.start();
    }

    public void setDisplayMode(int displayMode) {
        this.engineControl.loadSound(displayMode);
    }

    /**
     * The raw id goes to native code, while playNote uses the mapped slot. The chromatic id has no
     * synth (-1): the last synth slot is kept, so a chord still ringing on it can be stopped.
     */
    public void setInstrument(int instrument) {
        nativeSetInstrument(this.nativeEnginePointer, instrument);
        // nativeSetInstrument has already received the id, so an unknown id reaches native code
        // before this call throws.
        int engineIndex = toEngineIndex(instrument);
        if (engineIndex >= 0) {
            this.instrumentIndex = engineIndex;
        }
    }

    public void stopRecording() {
        nativeStopRecord(this.nativeEnginePointer);
        nativeCloseStream(this.nativeEnginePointer);
    }

    public void setSensitivity(int sensitivity) {
        this.engineControl.setSubdivision(sensitivity);
    }

    public void playWheelSound() {
        // Looks only in the extracted copy, so extractSounds must have succeeded first; otherwise
        // this throws.
        String localPath = toLocalPath("sampler_sounds/molette.opus");
        if (fileExists(localPath)) {
            this.samplerPlayer.loadUrl(localPath, wheelSampleId, 1);
            return;
        }
        throw new IllegalStateException("File for wheel sound is not extracted. Cannot load.");
    }

    /**
     * Uses the synth slot of the last setInstrument call that named a synth, or slot 0 if none did.
     */
    public void playNote(int status, int data1, int data2, int data3) {
        this.synthManagers[this.instrumentIndex].forwardMidiMessage(status, data1, data2, data3);
    }

    public void stopWheelSound() {
        this.samplerPlayer.playSample(wheelSampleId);
    }

    public void setReferenceFrequency(float frequencyRf) {
        this.engineControl.setMasterVolume(frequencyRf);
    }

    public void setTuningRange(int hmin, int hmax) {
        this.engineControl.setTimeSignature(hmin, hmax);
    }

    public void pauseTuning() {
        this.engineControl.stop();
    }

    public boolean isTuning() {
        return this.engineControl.tap();
    }

    public boolean registerTunerListener(MetronomeListener listener) {
        return this.engineControl.addListener(listener);
    }

    public void setMetronomeActive(boolean activate) {
        this.engineControl.enableDownBeat(activate);
    }

    public void setChordDetectionActive(boolean activate) {
        nativeSetChordsDetectorActive(this.nativeEnginePointer, activate);
    }

    public float getChordsLatencySeconds() {
        return nativeGetChordsDetectorLatencyInSeconds(this.nativeEnginePointer);
    }

    public float getInputLatencySeconds() {
        return nativeGetInputLatencyInSeconds(this.nativeEnginePointer);
    }

    public void setMetronomeBPM(int bpm) {
        this.engineControl.setBPM(bpm);
    }

    public void extractSounds() {
        try {
            // This state change notifies listeners on the calling thread, while the quick SUCCESS
            // below is posted to the main looper.
            setEngineState(TunerState.IN_PROGRESS);
            removeOldSoundFiles();
            List<String> filesToExtract = new ArrayList<>();
            // Collects the asset paths of five folders, each as "folder/file", into one list in
            // folder order.
            String[] incompleteFiles = this.appContext.getAssets().list("classical_guitar_flat_sounds");
            for (int i = 0; i < incompleteFiles.length; i++) {
                filesToExtract.add("classical_guitar_flat_sounds/" + incompleteFiles[i]);
            }
            String[] incompleteFiles2 = this.appContext.getAssets().list("electric_bass_sounds");
            for (int i2 = 0; i2 < incompleteFiles2.length; i2++) {
                filesToExtract.add("electric_bass_sounds/" + incompleteFiles2[i2]);
            }
            String[] incompleteFiles3 = this.appContext.getAssets().list("ukulele_sounds");
            for (int i3 = 0; i3 < incompleteFiles3.length; i3++) {
                filesToExtract.add("ukulele_sounds/" + incompleteFiles3[i3]);
            }
            String[] incompleteFiles4 = this.appContext.getAssets().list("metronome_sounds");
            for (String file : incompleteFiles4) {
                filesToExtract.add("metronome_sounds/" + file);
            }
            String[] incompleteFiles5 = this.appContext.getAssets().list("sampler_sounds");
            for (int i4 = 0; i4 < incompleteFiles5.length; i4++) {
                filesToExtract.add("sampler_sounds/" + incompleteFiles5[i4]);
            }
            // Source list for the extractor; destinations on the next line are built from
            // filesToExtract in its own order.
            String[] extractedFilesToPreload = (String[]) OpusExtractor.prepareFiles(this.appContext, filesToExtract).toArray(new String[0]);
            String[] extractedFiles = toLocalPaths((String[]) filesToExtract.toArray(new String[0]));
            // If every destination file already exists, including when no assets were listed,
            // extraction is skipped and SUCCESS is reported.
            if (allFilesExist(extractedFiles)) {
                this.mainHandler.post(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        TunerAudioEngineImpl.this.setEngineState(TunerState.SUCCESS);
                    }
                });
                return;
            }
            // Otherwise results arrive through createExtractionListener, which sets SUCCESS or
            // ERROR and reports progress.
            OpusExtractor extractor = new OpusExtractor(this.appContext.getMainLooper(), createExtractionListener());
            extractor.extract(extractedFilesToPreload, extractedFiles);
        } catch (IOException e) {
            Log.e("TunerAudioEngine", "Error while extracting -> " + e.getMessage());
            setEngineState(TunerState.ERROR);
        }
    }

    public boolean addExtractionListener(TunerListener extractionListener) {
        // Null or already registered listeners are rejected with false; otherwise the list's add
        // result is returned.
        if (extractionListener != null && !this.extractionListeners.contains(extractionListener)) {
            return this.extractionListeners.add(extractionListener);
        }
        return false;
    }

    public boolean addChordListener(ChordListener chordListener) {
        if (chordListener != null && !this.chordListeners.contains(chordListener)) {
            return this.chordListeners.add(chordListener);
        }
        return false;
    }

    private void startCapture() {
        // Open must come before start; stopCapture reverses the order, stopping before closing.
        this.audioStream.open();
        this.audioStream.start();
    }

    private void stopCapture() {
        this.audioStream.stop();
        this.audioStream.close();
    }

    private void setEngineState(TunerState newTunerState) {
        // Stores the new state, then notifies every TunerListener synchronously on the calling
        // thread.
        this.engineState = newTunerState;
        for (TunerListener extractionListener : this.extractionListeners) {
            extractionListener.onEngineStateChanged(newTunerState);
        }
    }
}
