/*
 * Abstracts a source of the current time as a long value.
 */
package clock2;

public interface Clock {
    long getTime();
}
