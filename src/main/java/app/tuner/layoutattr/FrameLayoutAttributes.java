/*
 * Handles one attribute, layout_gravity, for FrameLayout.LayoutParams by converting the value
 * through parseGravity and writing it to gravity.
 */
package app.tuner.layoutattr;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import view.attr.AttrValueParser;

final class FrameLayoutAttributes implements AttributeApplier {
    FrameLayoutAttributes() {
    }

    @Override
    public boolean accepts(ViewGroup.LayoutParams layoutParams) {
        return layoutParams instanceof FrameLayout.LayoutParams;
    }

    @Override
    public boolean applyAttribute(Context context, ViewGroup.LayoutParams layoutParams, String name, String value) {
        // The unchecked cast requires that accepts returned true for these params; any other name
        // returns false and leaves them unchanged.
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) layoutParams;
        if (name.equals("android:layout_gravity")) {
            frameParams.gravity = AttrValueParser.parseGravity(value);
            return true;
        }
        return false;
    }
}
