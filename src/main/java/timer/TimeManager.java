package timer;

/**
 * The current time in epoch milliseconds.
 */
public interface TimeManager extends time.TimeManager {
}
