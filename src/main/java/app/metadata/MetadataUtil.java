/*
 * Groups static helpers that each take a single Metadata.Entry. The class is abstract and has no
 * instance members, so callers reach these helpers through the class name.
 */
package app.metadata;

import I1.F0_2;
import I1.s0_2;

import com.google.android.exoplayer2.metadata.Metadata;

public abstract class MetadataUtil {

    /**
     * Always returns null.
     */
    public static byte[] getEntryBytes(Metadata.Entry entry) {
        return null;
    }


    /**
     * Always returns null.
     */
    public static s0_2 getEntryTrack(Metadata.Entry entry) {
        return null;
    }


    /**
     * Leaves the builder unchanged.
     */
    public static void applyEntry(Metadata.Entry entry, F0_2.b_2 builder) {
    }
}
