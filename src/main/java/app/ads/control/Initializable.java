/*
 * Declares a single query reporting whether an implementer has been initialized.
 */
package app.ads.control;

public interface Initializable {

    boolean isInitialized();
}
