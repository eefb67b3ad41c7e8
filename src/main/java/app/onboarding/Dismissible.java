/*
 * Contract with a prepare step and a query for whether it is finished.
 */
package app.onboarding;

public interface Dismissible {
    void prepare();

    boolean isFinished();
}
