/*
 * Receives chord results as a list together with a boolean clear flag; DefaultImpls supplies false
 * for that flag when the caller leaves it out.
 */
package app.chord2;

import java.util.List;

public interface ChordResultSink {
    void setChordResults(List results, boolean clear);

    abstract class DefaultImpls {
        // Bit 2 of mask selects the default value of clear.
        public static void setChordResults$default(ChordResultSink sink, List results, boolean clear, int mask, Object superMarker) {
            if (superMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setChordResults");
            } else {
                // A mask of 2 replaces whatever clear value was passed with false, while a mask of
                // 0 keeps the passed value.
                if ((mask & 2) != 0) {
                    clear = false;
                }

                sink.setChordResults(results, clear);
            }
        }
    }
}
