/*
 * Groups the lifecycle hooks a view receives for a Level, plus binding a LevelReport.
 */
package app.ads.control;

public interface ViewLifecycle {

    void attach(Level layout);

    void detach(Level layout);

    void bind(LevelReport session);

    void update(Level layout);

    void refresh(Level layout);

    void dispose(Level layout);

    void reset(Level layout);
}
