package app.metadata;

import L1.g_2;

/** Holds input for a {@link MetadataDecoder}. */
public final class MetadataInputBuffer extends g_2 {

  /**
   * The constructor does not set this, so it stays 0 until assigned.
   */
  public long timeUs;

  public MetadataInputBuffer() {
    super(1);
  }
}
