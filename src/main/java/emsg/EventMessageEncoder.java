/*
 * Serialises an EventMessage into bytes: scheme id and value, each ending in a zero byte, then
 * duration and id as 8-byte big-endian longs, then the raw message data. One byte stream is reused
 * by every encode call on an instance.
 */
package emsg;

import com.google.android.exoplayer2.metadata.emsg.EventMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class EventMessageEncoder {

    private final ByteArrayOutputStream byteStream = new ByteArrayOutputStream(512);
    private final DataOutputStream dataStream = new DataOutputStream(byteStream);

    // Writes the string followed by a terminating zero byte.
    private static void writeString(DataOutputStream dataOutputStream, String value) throws IOException {
        // writeBytes keeps only the low eight bits of each char.
        dataOutputStream.writeBytes(value);
        dataOutputStream.writeByte(0);
    }

    public byte[] encode(EventMessage eventMessage) {
        // Clears the previous call's output; without this, bytes from earlier messages would pile
        // up in the result.
        byteStream.reset();
        try {
            EventMessageEncoder.writeString(dataStream, eventMessage.schemeIdUri);
            String value = eventMessage.value;
            // A null value is written as an empty string, i.e. only the terminating zero byte.
            writeString(dataStream, (value != null ? value : ""));
            dataStream.writeLong(eventMessage.durationMs);
            dataStream.writeLong(eventMessage.id);
            dataStream.write(eventMessage.messageData);
            dataStream.flush();
            return this.byteStream.toByteArray();
        } catch (IOException e) {
            // IOException is wrapped in an unchecked RuntimeException, so encode declares no
            // checked exceptions.
            throw new RuntimeException(e);
        }
    }
}
