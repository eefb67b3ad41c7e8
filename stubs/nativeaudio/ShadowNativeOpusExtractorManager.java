/*
 * Stand-in for libopus-extractor.so (see README, "Stand-ins"): a Robolectric shadow of
 * NativeOpusExtractorManager's native methods. On a worker thread it reads each Ogg Opus file
 * (its OpusHead header and the granule position of its last page) and writes the .mwma output as
 * a 16-bit PCM WAV of that length at 48 kHz. No Opus decoder is at hand here, so the samples it
 * writes are silent. Callbacks: onExtractionCompleted(index, done, total) per file,
 * onExtractionFailed(index, 1 unreadable or unwritable, 2 not Ogg Opus) and
 * onAllExtractionFinished().
 */
package nativeaudio;

import com.ralvalor.android.sdk.opusextractor.NativeOpusExtractorCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@Implements(className = "com.ralvalor.android.sdk.opusextractor.NativeOpusExtractorManager", isInAndroidSdk = false)
public class ShadowNativeOpusExtractorManager {
    private static final int IO_ERROR = 1;
    private static final int NOT_OPUS = 2;
    private static final int OPUS_RATE = 48000;

    /** No library is loaded: this shadow is the native code. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected long nativeInit(NativeOpusExtractorCallback listener) {
        return Handles.put(listener);
    }

    /** Returns 0 once the extraction has started, -1 when the two lists differ in length. */
    @Implementation
    protected int nativeExtractAsyncFile(long nativeHandle, String[] inputs, String[] outputs) {
        NativeOpusExtractorCallback callback = Handles.get(nativeHandle, NativeOpusExtractorCallback.class);
        if (inputs.length != outputs.length) {
            return -1;
        }
        new Thread(() -> {
            for (int i = 0; i < inputs.length; i++) {
                int error = extract(inputs[i], outputs[i]);
                if (error != 0) {
                    callback.onExtractionFailed(i, error);
                    return;
                }
                callback.onExtractionCompleted(i, i + 1, inputs.length);
            }
            callback.onAllExtractionFinished();
        }, "opus-extractor").start();
        return 0;
    }

    private static int extract(String input, String output) {
        byte[] data;
        try {
            data = Files.readAllBytes(new File(input).toPath());
        } catch (IOException e) {
            return IO_ERROR;
        }
        ByteBuffer ogg = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        int channels = 0;
        int preSkip = 0;
        long lastGranule = 0;
        int position = 0;
        while (position < data.length) {
            if (position + 27 > data.length
                || !new String(data, position, 4, StandardCharsets.US_ASCII).equals("OggS")) {
                return NOT_OPUS;
            }
            int segments = data[position + 26] & 0xff;
            int body = position + 27 + segments;
            for (int s = 0; s < segments; s++) {
                int length = data[position + 27 + s] & 0xff;
                if (body + length > data.length) {
                    return NOT_OPUS;
                }
                packet.write(data, body, length);
                body += length;
                if (length < 255) {
                    byte[] bytes = packet.toByteArray();
                    packet.reset();
                    if (channels == 0) {
                        if (bytes.length < 19 || !new String(bytes, 0, 8, StandardCharsets.US_ASCII).equals("OpusHead")) {
                            return NOT_OPUS;
                        }
                        channels = bytes[9] & 0xff;
                        preSkip = (bytes[10] & 0xff) | (bytes[11] & 0xff) << 8;
                    }
                }
            }
            long granule = ogg.getLong(position + 6);
            if (granule > 0) {
                lastGranule = granule;
            }
            position = body;
        }
        if (channels == 0) {
            return NOT_OPUS;
        }
        return writeWav(output, channels, Math.max(0, lastGranule - preSkip));
    }

    private static int writeWav(String output, int channels, long frames) {
        File file = new File(output);
        file.getParentFile().mkdirs();
        int dataSize = (int) (frames * channels * 2);
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize)
            .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1)
            .putShort((short) channels).putInt(OPUS_RATE).putInt(OPUS_RATE * channels * 2)
            .putShort((short) (channels * 2)).putShort((short) 16)
            .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.write(header.array());
            out.write(new byte[dataSize]);
        } catch (IOException e) {
            return IO_ERROR;
        }
        return 0;
    }
}
