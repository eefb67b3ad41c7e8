/*
 * A single initialize hook with no arguments or result.
 */
package app.startup;

public interface Initializable {
    void initialize();
}
