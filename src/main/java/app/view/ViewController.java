/*
 * Controls a view: set its TextSink output, show, hide and release.
 */
package app.view;

public interface ViewController {
   void setOutput(TextSink sink);

   void show();

   void hide();

   void release();
}
