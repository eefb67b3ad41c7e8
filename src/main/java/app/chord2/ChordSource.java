/*
 * A startable source paired with a ChordResultSink set through setResultSink.
 */
package app.chord2;

public interface ChordSource {
    void start();

    void setResultSink(ChordResultSink sink);
}
