/*
 * Decodes an emsg payload into ExoPlayer Metadata holding one EventMessage. Fields are read in the
 * order EventMessageEncoder writes them: scheme id, value, duration, id, then the remaining bytes
 * as message data.
 */
package emsg;

import app.metadata.ByteBufferMetadataDecoder;
import app.metadata.MetadataInputBuffer;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;

import common.ByteReader;
import common.Checks;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class EmsgDecoder extends ByteBufferMetadataDecoder {

    @Override
    protected Metadata decodeMetadata(MetadataInputBuffer inputBuffer, ByteBuffer buffer) {
        byte[] data = buffer.array();
        // The reader spans the backing array from index 0 up to buffer.limit().
        return new Metadata(readEventMessage(new ByteReader(data, buffer.limit())));
    }

    public EventMessage readEventMessage(ByteReader reader) {
        // Both strings are read before the two longs; this order must match the encoder's byte
        // layout.
        String schemeIdUri = (String) Checks.checkNotNull(reader.readString());
        String value = (String) Checks.checkNotNull(reader.readString());
        long durationMs = reader.readLong();
        long id = reader.readLong();
        // Everything after the header fields is the message payload.
        byte[] data = Arrays.copyOfRange(reader.getData(), reader.getPosition(), reader.getLimit());
        return new EventMessage(schemeIdUri, value, durationMs, id, data);
    }
}
