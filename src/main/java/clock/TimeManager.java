package clock;

/**
 * The current time in epoch milliseconds.
 */
public interface TimeManager extends app.time.TimeManager {
}
