/*
 * Controls a panel through start, pause, resume, reset and release, and attaches an EventTracker.
 */
package app.ads.view;

public interface PanelController {

    void start();

    void pause();

    void resume();

    void reset();

    void release();

    void attach(EventTracker by);
}
