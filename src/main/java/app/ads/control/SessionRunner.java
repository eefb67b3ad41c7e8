package app.ads.control;

import java.util.List;

/**
 * Starts the level at index of a level list; isStarted reports whether it is running.
 */
public interface SessionRunner {

    void startLevel(int index, List<Level> allLevels);

    boolean isStarted();

    void stop();
}
