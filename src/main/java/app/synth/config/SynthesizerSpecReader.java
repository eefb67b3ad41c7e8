/*
 * Turns JSON text describing a sampling synthesizer into a SynthesizerSpec. The text is handed to
 * the constructor; loadJsonFromAssets can supply it by reading an asset as UTF-8 through
 * readStream. parse builds a JSONObject, rejects any version other than 5, and then calls one
 * static helper per section: notes, cutoff curves, gain and attack points, reverb, compressor and
 * equalizer. Each helper pulls required keys with getInt, getDouble or getJSONArray and narrows
 * doubles to float. PathConverter is the only hook the caller supplies, and it maps each note name
 * to a file path. A missing key or a wrongly typed value raises JSONException, which is rethrown
 * as IllegalStateException.
 */
package app.synth.config;

import android.content.res.AssetManager;

import com.ralvalor.sdk.samplingsynth.configparser.model.AttackPoints;
import com.ralvalor.sdk.samplingsynth.configparser.model.Compressor;
import com.ralvalor.sdk.samplingsynth.configparser.model.Equalizer;
import com.ralvalor.sdk.samplingsynth.configparser.model.GainPoints;
import com.ralvalor.sdk.samplingsynth.configparser.model.Note;
import com.ralvalor.sdk.samplingsynth.configparser.model.Reverb;
import com.ralvalor.sdk.samplingsynth.configparser.model.SynthesizerSpec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SynthesizerSpecReader {

    /**
     * The JSON stays unparsed until parse runs, and every call to parse parses it again. The
     * constructor does not check it for null, so a null value fails with NullPointerException when
     * parse calls isEmpty.
     */
    private final String json;
    private final PathConverter pathConverter;

    /**
     * @param json json
     * @param pathConverter used to convert note name to file path
     * @throws NullPointerException in case if pathConverter is null
     */
    public SynthesizerSpecReader(final String json, final PathConverter pathConverter) {
        if (pathConverter == null) {
            throw new NullPointerException("path converter cannot be null");
        }
        this.json = json;
        this.pathConverter = pathConverter;
    }

    /**
     * Translate note name to file path
     */
    public interface PathConverter {
        /**
         * parseNotes calls this once per element of the files array, in array order, passing that
         * element's name string. The result becomes the Note's path as it is.
         */
        String convert(String noteName);
    }

    /**
     * Velocity bounds are read as ints. The other six values are narrowed from double to float and
     * passed in the order vAttMini, attMini, vAttMaxi, attMaxi, ax1, ay1, ax2, ay2.
     */
    private static AttackPoints parseAttackPoints(final JSONObject jsonSynthConf) throws JSONException {
        final JSONObject jsonAttackPoints = jsonSynthConf.getJSONObject("attackPoints");
        return new AttackPoints(
                jsonAttackPoints.getInt("vAttMini"),
                (float) jsonAttackPoints.getDouble("attMini"),
                jsonAttackPoints.getInt("vAttMaxi"),
                (float) jsonAttackPoints.getDouble("attMaxi"),
                (float) jsonAttackPoints.getDouble("ax1"),
                (float) jsonAttackPoints.getDouble("ay1"),
                (float) jsonAttackPoints.getDouble("ax2"),
                (float) jsonAttackPoints.getDouble("ay2")
        );
    }

    private static Compressor parseCompressor(final JSONObject jsonSynthConf) throws JSONException {
        final JSONObject jsonCompressor = jsonSynthConf.getJSONObject("compressor");
        // getInt accepts a fractional JSON number and truncates it, so 2.9 becomes 2. Only attack,
        // ratio and output gain keep their fractions, as floats.
        final int compressorActive = jsonCompressor.getInt("compressorActive");
        final float compressorAttack = (float) jsonCompressor.getDouble("compressorAttack");
        final int compressorRelease = jsonCompressor.getInt("compressorRelease");
        final int compressorKneeWidth = jsonCompressor.getInt("compressorKneeWidth");
        final int compressorThreshold = jsonCompressor.getInt("compressorThreshold");
        final float compressorRatio = (float) jsonCompressor.getDouble("compressorRatio");
        final float compressorOutputGain = (float) jsonCompressor.getDouble("compressorOutputGain");
        // The constructor arguments follow the order in which the locals are read: active, attack,
        // release, knee width, threshold, ratio, output gain.
        return new Compressor(
                compressorActive,
                compressorAttack,
                compressorRelease,
                compressorKneeWidth,
                compressorThreshold,
                compressorRatio,
                compressorOutputGain
        );
    }

    /**
     * Builds a possibly ragged 2D array in which each inner JSON array keeps its own length. For
     * example, [[0,1],[2,3,4]] gives rows of length 2 and 3. Every element must itself be an
     * array, or getJSONArray throws.
     */
    private static float[][] parseCutoffLogControlPoints(final JSONObject jsonSynthConf) throws JSONException {
        final JSONArray jsonCutoffLCP = jsonSynthConf.getJSONArray("cutoffLogControlPoints");
        final int size0 = jsonCutoffLCP.length();
        final float[][] cutoffLCP = new float[size0][];
        for (int i = 0; i < size0; i++) {
            final JSONArray jsonArray = jsonCutoffLCP.getJSONArray(i);
            final int size1 = jsonArray.length();
            cutoffLCP[i] = new float[size1];
            for (int j = 0; j < size1; j++) {
                cutoffLCP[i][j] = (float) jsonArray.getDouble(j);
            }
        }
        return cutoffLCP;
    }

    /**
     * Runs the same element-by-element narrowing loop as readFloatArray, applied to the
     * cutoffVelocity key.
     */
    private static float[] parseCutoffVelocity(final JSONObject jsonSynthConf) throws JSONException {
        final JSONArray jsonCutoffVelocity = jsonSynthConf.getJSONArray("cutoffVelocity");
        final int size = jsonCutoffVelocity.length();
        final float[] floatCutoffVelocity = new float[size];
        for (int i = 0; i < size; i++) {
            floatCutoffVelocity[i] = (float) jsonCutoffVelocity.getDouble(i);
        }
        return floatCutoffVelocity;
    }

    /**
     * Create equalizer object by parsing data from json
     *
     * @param jsonSynthConf json object (top-level one)
     * @return equalizer object
     * @throws JSONException in case of parsing error
     */
    private static Equalizer parseEqualizer(final JSONObject jsonSynthConf) throws JSONException {
        final JSONObject jsonEqualizer = jsonSynthConf.getJSONObject("equalizer");
        final int equalizerActive = jsonEqualizer.getInt("equalizerActive");
        final float[] equalizerCenterFrequencies = readFloatArray(jsonEqualizer, "equalizerCenterFrequencies");
        final float[] equalizerGains = readFloatArray(jsonEqualizer, "equalizerGains");
        return new Equalizer(equalizerActive, equalizerCenterFrequencies, equalizerGains);
    }

    /**
     * Copies a JSON number array into a float array of the same length. An empty array gives a
     * zero-length float[], and a non-numeric element throws JSONException.
     */
    private static float[] readFloatArray(final JSONObject jsonObject, final String key) throws JSONException {
        final JSONArray jsonArray = jsonObject.getJSONArray(key);
        final int size = jsonArray.length();
        final float[] floatArray = new float[size];
        for (int i = 0; i < size; i++) {
            floatArray[i] = (float) jsonArray.getDouble(i);
        }
        return floatArray;
    }

    /**
     * The values are read in one order but passed to GainPoints interleaved: vMini, gMini, x1, y1,
     * x2, y2, vMaxi, gMaxi. Any edit on either side must keep that argument order.
     */
    private static GainPoints parseGainPoints(final JSONObject jsonSynthConf) throws JSONException {
        final JSONObject jsonGainPoints = jsonSynthConf.getJSONObject("gainPoints");
        final int vMini = jsonGainPoints.getInt("vMini");
        final int vMaxi = jsonGainPoints.getInt("vMaxi");
        final float gMini = (float) jsonGainPoints.getDouble("gMini");
        final float gMaxi = (float) jsonGainPoints.getDouble("gMaxi");
        final float x1 = (float) jsonGainPoints.getDouble("x1");
        final float x2 = (float) jsonGainPoints.getDouble("x2");
        final float y1 = (float) jsonGainPoints.getDouble("y1");
        final float y2 = (float) jsonGainPoints.getDouble("y2");
        return new GainPoints(
                vMini,
                gMini,
                x1,
                y1,
                x2,
                y2,
                vMaxi,
                gMaxi
        );
    }

    /**
     * Creates one Note per files entry at the same index, pairing the integer nMIDI with the path
     * that pathConverter returns for name. An empty files array gives an empty Note array.
     */
    private static Note[] parseNotes(final JSONArray jsonFiles, final PathConverter pathConverter) throws JSONException {
        final int size = jsonFiles.length();
        final Note[] notes = new Note[size];
        for (int i = 0; i < size; i++) {
            final JSONObject jsonNote = jsonFiles.getJSONObject(i);
            final int nMidi = jsonNote.getInt("nMIDI");
            final String path = pathConverter.convert(jsonNote.getString("name"));
            notes[i] = new Note(path, nMidi);
        }
        return notes;
    }

    /**
     * The active flag and the two cutoffs are read as ints. Color, length and wet are narrowed to
     * float.
     */
    private static Reverb parseReverb(final JSONObject jsonSynthConf) throws JSONException {
        final JSONObject jsonReverb = jsonSynthConf.getJSONObject("reverb");
        return new Reverb(
                jsonReverb.getInt("reverbActive"),
                jsonReverb.getInt("reverbHPCutoff"),
                jsonReverb.getInt("reverbLPCutoff"),
                (float) jsonReverb.getDouble("reverbColor"),
                (float) jsonReverb.getDouble("reverbLength"),
                (float) jsonReverb.getDouble("reverbWet")
        );
    }

    /**
     * Takes the byte count that available() reports at the start and reads in 1024-byte chunks
     * until the total reaches that count or the stream ends. It then closes the stream and decodes
     * the collected bytes as UTF-8. For example, with available() at 2500 it does three reads of
     * up to 1024 bytes.
     */
    private static String readStream(final InputStream inputStream) {
        try {
            final int size = inputStream.available();
            final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int readSize;
            int offset = 0;
            byte[] buf = new byte[1024];
            while (offset < size) {
                readSize = inputStream.read(buf);
                if (readSize == -1) {
                    break;
                }
                outputStream.write(buf, 0, readSize);
                offset += readSize;
            }
            inputStream.close();
            return outputStream.toString("UTF-8");
        } catch (IOException e) {
            // IOException is wrapped as an unchecked IllegalStateException, so callers need no
            // throws clause.
            throw new IllegalStateException("loadJSON failed", e);
        }
    }

    /**
     * Opens the named asset and returns its full text through readStream. If the asset is missing,
     * open throws IOException, which is rethrown as IllegalStateException.
     */
    public static String loadJsonFromAssets(final AssetManager assetManager, final String assetFileName) {
        try {
            return readStream(assetManager.open(assetFileName));
        } catch (IOException e) {
            throw new IllegalStateException("loadJSONFromAssets failed", e);
        }
    }

    /**
     * Parse json
     *
     * @return model class
     * @throws IllegalArgumentException in case if the json is empty or its version is not supported
     * @throws IllegalStateException in case if data cannot be parsed
     */
    public SynthesizerSpec parse() {
        SynthesizerSpec ret = null;
        if (json.isEmpty()) {
            throw new IllegalArgumentException("The given JSON string is empty.");
        }

        try {
            final JSONObject jsonSynthConf = new JSONObject(json);
            final JSONArray jsonFiles = jsonSynthConf.getJSONArray("files");
            // files is fetched before version, so a document without files fails with
            // IllegalStateException before its version is ever checked.
            final int version = jsonSynthConf.getInt("version");

            // Only version 5 is accepted; version 4, for example, throws here.
            // IllegalArgumentException is not a JSONException, so it passes through the catch
            // below without being wrapped.
            if (version != 5) {
                throw new IllegalArgumentException("Not supported version: " + version);
            }
            // Notes are built before the other sections, so pathConverter runs for every note even
            // when a key read later turns out to be missing.
            Note[] notes = parseNotes(jsonFiles, pathConverter);
            final float releaseTime = (float) jsonSynthConf.getDouble("releaseTime");
            // The backToTopTime key supplies the backToTopLfoTime argument.
            final float backToTopLfoTime = (float) jsonSynthConf.getDouble("backToTopTime");
            final float[][] cutoffLCP = parseCutoffLogControlPoints(jsonSynthConf);
            final float[] cutoffMidi = readFloatArray(jsonSynthConf, "cutoffMidi");
            final float[] floatCutoffVelocity = parseCutoffVelocity(jsonSynthConf);
            final GainPoints gainPoints = parseGainPoints(jsonSynthConf);
            final Reverb reverb = parseReverb(jsonSynthConf);
            final Compressor compressor = parseCompressor(jsonSynthConf);
            final Equalizer equalizer = parseEqualizer(jsonSynthConf);
            final AttackPoints attackPoints = parseAttackPoints(jsonSynthConf);
            final String sustainPedalMode = jsonSynthConf.getString("sustainPedalMode");
            ret = new SynthesizerSpec(
                    notes,
                    jsonFiles.length(),
                    cutoffLCP,
                    cutoffMidi,
                    floatCutoffVelocity,
                    releaseTime,
                    backToTopLfoTime,
                    gainPoints,
                    reverb,
                    compressor,
                    equalizer,
                    attackPoints,
                    sustainPedalMode,
                    version
            );
        } catch (JSONException e) {
            // Any missing key, wrong type or malformed text from the steps above ends up here as
            // an IllegalStateException that keeps the JSONException as its cause.
            throw new IllegalStateException("The given JSON string is wrong.", e);
        }

        return ret;
    }

}
