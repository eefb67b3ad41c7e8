/*
 * Receives analytics events: labelled events with an id, timed events with a latency, and batches
 * of items.
 */
package app.analytics;

import java.util.List;

public interface AnalyticsSink {

    void logEvent(String category, String action, String label, long id);

    void logTimedEvent(String category, String action, long latency);

    void logBatch(String category, String action, List<String> items);
}
