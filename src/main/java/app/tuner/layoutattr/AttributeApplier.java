/*
 * Contract for writing one named layout attribute into LayoutParams: accepts tests the params
 * type, and applyAttribute returns whether it handled the name.
 */
package app.tuner.layoutattr;

import android.content.Context;
import android.view.ViewGroup;

public interface AttributeApplier {
    boolean accepts(ViewGroup.LayoutParams params);

    boolean applyAttribute(Context context, ViewGroup.LayoutParams params, String name, String value);
}
