package app.metadata;

import com.google.android.exoplayer2.metadata.Metadata;

/** Receives metadata output. */
public interface MetadataOutput {

  /**
   * @param metadata The metadata.
   */
  void onMetadata(Metadata metadata);

}
