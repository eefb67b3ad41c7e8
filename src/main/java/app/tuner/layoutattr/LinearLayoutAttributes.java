/*
 * Handles layout_gravity and layout_weight for LinearLayout.LayoutParams, with gravity coming from
 * parseGravity and weight from parseFloatOrZero.
 */
package app.tuner.layoutattr;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import view.attr.AttrValueParser;

final class LinearLayoutAttributes implements AttributeApplier {
    LinearLayoutAttributes() {
    }

    @Override
    public boolean accepts(ViewGroup.LayoutParams layoutParams) {
        return layoutParams instanceof LinearLayout.LayoutParams;
    }

    @Override
    public boolean applyAttribute(Context context, ViewGroup.LayoutParams layoutParams, String name, String value) {
        // The cast is unchecked, so accepts must have returned true for these params; any name
        // other than the two handled here returns false and leaves them as they were.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layoutParams;
        if (name.equals("android:layout_gravity")) {
            linearParams.gravity = AttrValueParser.parseGravity(value);
            return true;
        }
        if (name.equals("android:layout_weight")) {
            linearParams.weight = AttrValueParser.parseFloatOrZero(value);
            return true;
        }
        return false;
    }
}
