/*
 * Writes margin attributes into ViewGroup.MarginLayoutParams. Each recognized name resolves its
 * value once through resolveLayoutDimension and assigns it to one, two or four margin fields, then
 * returns true; unknown names return false with nothing changed. Because every case overwrites
 * fields directly, the order in which several margin names are applied decides the result:
 * layout_margin followed by layout_marginLeft keeps the left value from the second call.
 */
package app.tuner.layoutattr;

import android.content.Context;
import android.view.ViewGroup;

import view.attr.AttrValueParser;

class MarginAttributes implements AttributeApplier {
    MarginAttributes() {
    }

    @Override
    public boolean accepts(ViewGroup.LayoutParams layoutParams) {
        // Accepts any MarginLayoutParams, which includes the FrameLayout, LinearLayout and
        // ConstraintLayout params that the other appliers handle.
        return layoutParams instanceof ViewGroup.MarginLayoutParams;
    }

    @Override
    public boolean applyAttribute(Context context, ViewGroup.LayoutParams layoutParams, String name, String value) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        switch (name) {
            case "android:layout_marginStart":
                // Start and end go through setters, which record relative margins apart from left
                // and right; the remaining cases write the margin fields directly.
                marginLayoutParams.setMarginStart(AttrValueParser.resolveLayoutDimension(context, value));
                break;
            case "android:layout_marginEnd":
                marginLayoutParams.setMarginEnd(AttrValueParser.resolveLayoutDimension(context, value));
                break;
            case "android:layout_margin":
                // One resolved value goes to all four sides through setMargins; a value that
                // resolves to 16 gives left, top, right and bottom 16 each.
                int layoutDimension = AttrValueParser.resolveLayoutDimension(context, value);
                marginLayoutParams.setMargins(layoutDimension, layoutDimension, layoutDimension, layoutDimension);
                break;
            case "android:layout_marginHorizontal":
                // Horizontal writes only left and right, and vertical below writes only top and
                // bottom.
                int layoutDimension2 = AttrValueParser.resolveLayoutDimension(context, value);
                marginLayoutParams.leftMargin = layoutDimension2;
                marginLayoutParams.rightMargin = layoutDimension2;
                break;
            case "android:layout_marginVertical":
                int layoutDimension3 = AttrValueParser.resolveLayoutDimension(context, value);
                marginLayoutParams.topMargin = layoutDimension3;
                marginLayoutParams.bottomMargin = layoutDimension3;
                break;
            case "android:layout_marginLeft":
                marginLayoutParams.leftMargin = AttrValueParser.resolveLayoutDimension(context, value);
                break;
            case "android:layout_marginTop":
                marginLayoutParams.topMargin = AttrValueParser.resolveLayoutDimension(context, value);
                break;
            case "android:layout_marginRight":
                marginLayoutParams.rightMargin = AttrValueParser.resolveLayoutDimension(context, value);
                break;
            case "android:layout_marginBottom":
                marginLayoutParams.bottomMargin = AttrValueParser.resolveLayoutDimension(context, value);
                break;
            // Only unknown names reach this branch and return false; every other case breaks out
            // to the shared return true.
            default:
                return false;
        }
        return true;
    }
}
