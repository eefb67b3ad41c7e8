/*
 * Fallback applier that accepts any LayoutParams and handles only layout_width and layout_height,
 * resolving each value through resolveLayoutDimension.
 */
package app.tuner.layoutattr;

import android.content.Context;
import android.view.ViewGroup;

import view.attr.AttrValueParser;

final class GenericAttributes implements AttributeApplier {
    GenericAttributes() {
    }

    @Override
    public boolean accepts(ViewGroup.LayoutParams layoutParams) {
        // No type test is needed, because width and height live on the base
        // ViewGroup.LayoutParams, so every params object qualifies.
        return true;
    }

    @Override
    public boolean applyAttribute(Context context, ViewGroup.LayoutParams layoutParams, String name, String value) {
        // Names are matched exactly; any other name returns false and leaves params unchanged.
        if (name.equals("android:layout_width")) {
            layoutParams.width = AttrValueParser.resolveLayoutDimension(context, value);
            return true;
        }
        if (name.equals("android:layout_height")) {
            layoutParams.height = AttrValueParser.resolveLayoutDimension(context, value);
            return true;
        }
        return false;
    }
}
