/*
 * Splits an int into its high and low 16 bits, each passed through UnsignedShort.of, and packs two
 * shorts back into one int.
 */
package app.buffer;

import unsigned.UnsignedShort;

public abstract class ShortPacking {
    static public final short highHalf(int value) {
        return highHalfOf(value);
    }

    static public final short lowHalf(int value) {
        return lowHalfOf(value);
    }

    public static int wrapInt(int value) {
        return value;
    }

    public static int pack(short hi, short lo) {
        // Each half is masked with 0xffff to stop sign extension: unmasked, a lo of (short) 0x8000
        // widens to 0xFFFF8000 and overwrites the high half.
        return wrapInt((hi & 0xffff) << 16 | lo & 0xffff);
    }

    public static final short lowHalfOf(int value) {
        return UnsignedShort.of((short) (value & 0xffff));
    }

    public static final short highHalfOf(int value) {
        return UnsignedShort.of((short) (value >>> 16));
    }
}
