package flow;

/** A UI element that can be shown and hidden. */
public interface Overlay {

  /**
   * Show and hide are separate calls, and no visibility state is exposed for querying.
   */
  void show();

  void hide();
}
