/*
 * Target that receives a single visibility flag, true to show.
 */
package app.view;

public interface CyriRioView {
   void setVisibility(boolean visible);
}
