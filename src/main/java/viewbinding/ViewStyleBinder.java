/*
 * Applies the layout attributes that any view accepts, whatever its type. matches accepts every
 * view, and apply switches on the attribute name, turns the raw value into a pixel offset, colour,
 * flag or float through AttrValueParser, and calls the matching View setter. It returns true for
 * each name it handled and false otherwise. Padding cases read the view's current padding, so
 * their result depends on the order in which attributes arrive.
 */
package viewbinding;

import android.content.Context;
import android.view.View;

import view.attr.AttrValueParser;

/**
 * Attributes every view has: background, padding, visibility, alpha, elevation, minimum size and
 * the enabled and clickable flags. Listed after the type-specific binders, so theirs win.
 */
final class ViewStyleBinder implements AttributeBinder {
    @Override
    public boolean matches(View view) {
        // Always true, so which attributes this binder actually receives depends only on where it
        // sits in the registry.
        return true;
    }

    @Override
    public boolean apply(View view, String attribute, String value) {
        // Read once and used by every case that resolves a resource or dimension.
        Context context = view.getContext();
        switch (attribute) {
            case "android:background":
                // A "#" value is a colour; anything else names a drawable or colour resource.
                if (value.startsWith("#")) {
                    view.setBackgroundColor(AttrValueParser.parseHexColor(value));
                } else {
                    view.setBackground(AttrValueParser.resolveDrawable(context, value));
                }
                return true;
            // All four sides get the same resolved pixel value, through the absolute setter; a
            // value resolving to 16 gives (16, 16, 16, 16).
            case "android:padding": {
                int padding = AttrValueParser.resolveDimensionOffset(context, value);
                view.setPadding(padding, padding, padding, padding);
                return true;
            }
            // Keeps the current top and bottom and sets both start and end, so a paddingTop
            // applied earlier survives, while a later android:padding would replace this.
            case "android:paddingHorizontal": {
                int padding = AttrValueParser.resolveDimensionOffset(context, value);
                view.setPaddingRelative(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
                return true;
            }
            case "android:paddingVertical": {
                int padding = AttrValueParser.resolveDimensionOffset(context, value);
                view.setPaddingRelative(view.getPaddingStart(), padding, view.getPaddingEnd(), padding);
                return true;
            }
            // Both names write the start side through the relative setter; the other three sides
            // are copied from their current values at the time of the call.
            case "android:paddingStart":
            case "android:paddingLeft":
                view.setPaddingRelative(AttrValueParser.resolveDimensionOffset(context, value), view.getPaddingTop(),
                        view.getPaddingEnd(), view.getPaddingBottom());
                return true;
            case "android:paddingEnd":
            case "android:paddingRight":
                view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(),
                        AttrValueParser.resolveDimensionOffset(context, value), view.getPaddingBottom());
                return true;
            // Each single-side case rebuilds the other three sides from the view's getters, so
            // padding set by earlier attributes on the same view is kept.
            case "android:paddingTop":
                view.setPaddingRelative(view.getPaddingStart(), AttrValueParser.resolveDimensionOffset(context, value),
                        view.getPaddingEnd(), view.getPaddingBottom());
                return true;
            case "android:paddingBottom":
                view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(),
                        AttrValueParser.resolveDimensionOffset(context, value));
                return true;
            case "android:visibility":
                view.setVisibility(AttrValueParser.parseVisibility(value));
                return true;
            case "android:alpha":
                view.setAlpha(AttrValueParser.resolveFloatValue(context, value));
                return true;
            case "android:elevation":
                // The integer offset is widened to the float that setElevation takes.
                view.setElevation(AttrValueParser.resolveDimensionOffset(context, value));
                return true;
            case "android:minHeight":
                view.setMinimumHeight(AttrValueParser.resolveDimensionOffset(context, value));
                return true;
            case "android:minWidth":
                view.setMinimumWidth(AttrValueParser.resolveDimensionOffset(context, value));
                return true;
            case "android:enabled":
                view.setEnabled(AttrValueParser.resolveBoolean(context, value));
                return true;
            case "android:clickable":
                view.setClickable(AttrValueParser.resolveBoolean(context, value));
                return true;
            // False tells the caller this attribute was left untouched.
            default:
                return false;
        }
    }
}
