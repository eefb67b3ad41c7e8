/*
 * Receives logged text, ranges and durations, plus a name and enabled flag.
 */
package app.ads.view;

public interface EventTracker {

    void logMessage(CharSequence text);

    void setName(String value);

    void setEnabled(boolean flag);

    void logRange(long start, long endExclusive);

    void logDuration(long time);
}
