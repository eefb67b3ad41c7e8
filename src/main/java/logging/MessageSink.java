/*
 * Declares a text sink with separate warning and info levels.
 */
package logging;

public interface MessageSink {
    void logWarning(String text);

    void logInfo(String text);
}
