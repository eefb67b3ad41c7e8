/*
 * Output target for text, checked state, tag, delay, reset and dismissal.
 */
package app.view;

public interface TextSink {
   void setText(CharSequence text);

   void setChecked(boolean checked);

   void setTag(String tag);

   void reset();

   void dismiss();

   void setDelay(long delay);
}
