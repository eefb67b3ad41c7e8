package app.metadata;

import com.google.android.exoplayer2.metadata.Metadata;

import java.nio.ByteBuffer;

/** A base class for {@link MetadataDecoder} implementations that operate on ByteBuffers. */
public abstract class ByteBufferMetadataDecoder implements MetadataDecoder {

  @Override
  public final Metadata decode(MetadataInputBuffer inputBuffer) {
    ByteBuffer inputData = (ByteBuffer) v2.a_2.e(inputBuffer.c);
    // Subclasses get a buffer at position 0 backed by an array with offset 0, so array indices
    // equal buffer positions.
    v2.a_2.a(inputData.position() == 0 && inputData.hasArray() && inputData.arrayOffset() == 0);
    Metadata previousMetadata = null;
    // When g() is true, no subclass decode runs and null is returned.
    if (!inputBuffer.g()) {
      previousMetadata = decode(inputBuffer, inputData);
    }
    return previousMetadata;
  }

  /**
   * Decodes a {@link Metadata} object from the provided input buffer.
   *
   * @param inputBuffer The buffer from which to decode metadata.
   * @param inputBufferData The input {@link MetadataInputBuffer#c}.
   * @return The decoded metadata object.
   */
  protected abstract Metadata decode(MetadataInputBuffer inputBuffer, ByteBuffer inputBufferData);
}
