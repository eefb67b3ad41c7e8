/*
 * Immutable value pairing a tick count with a tick duration. Equality and hashing use both fields,
 * so two instances are interchangeable whenever both numbers match.
 */
package app.metronome;

public final class TimeSignature {
    private final int nbTicks;
    private final int tickDuration;

    public TimeSignature(int i, int i2) {
        this.nbTicks = i;
        this.tickDuration = i2;
    }

    // Default-argument bridge: bit 0 of the mask keeps nbTicks, bit 1 keeps tickDuration
    public static TimeSignature copy$default(TimeSignature timeSignature, int i, int i2, int i3, Object obj) {
        // For example, on (3, 4) with mask 1 and i2 = 8 the result is (3, 8), since i is ignored
        // when bit 0 is set.
        return timeSignature.copy((i3 & 1) != 0 ? timeSignature.nbTicks : i, (i3 & 2) != 0 ? timeSignature.tickDuration : i2);
    }

    public final TimeSignature copy(int i, int i2) {
        return new TimeSignature(i, i2);
    }

    public final int getNbTicks() {
        return nbTicks;
    }

    public final int getTickDuration() {
        return tickDuration;
    }

    @Override
    public int hashCode() {
        // Combines both fields with the usual multiplier 31; for (4, 4) this gives 4 * 31 + 4 =
        // 128.
        return (nbTicks * 31) + tickDuration;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TimeSignature)) {
            return false;
        }
        TimeSignature timeSignature = (TimeSignature) obj;
        if (nbTicks != timeSignature.nbTicks) {
            return false;
        }
        return tickDuration == timeSignature.tickDuration;
    }

    public String toString() {
        return "TimeSignature(nbTicks=" + nbTicks + ", tickDuration=" + tickDuration + ')';
    }
}
