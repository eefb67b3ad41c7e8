package app.ads.control;

import java.util.List;

/**
 * Runs a session from a seed and an untyped item list; isStarted reports whether it is running.
 */
public interface SessionRunner {

    void run(int seed, List items);

    boolean isStarted();

    void stop();
}
