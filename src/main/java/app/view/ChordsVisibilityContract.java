package app.view;

/**
 * Binds a CyriRioView for visibility; detach ends that binding.
 */
public interface ChordsVisibilityContract {
   void attachVisibility(CyriRioView view);

   void detach();
}
