/*
 * Declares how a flow begins, reacts to an ExitAction and attaches an overlay.
 */
package flow;

public interface FlowController {

  void handleAction(ExitAction exitAction);

  void begin();

  void attachOverlay(Overlay overlay);
}
