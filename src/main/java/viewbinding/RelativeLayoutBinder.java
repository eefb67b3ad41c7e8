/*
 * Handles a single RelativeLayout attribute, gravity, parsed from its string value.
 */
package viewbinding;

import android.view.View;
import android.widget.RelativeLayout;

import view.attr.AttrValueParser;

/** Attribute binder for {@link RelativeLayout} */
final class RelativeLayoutBinder implements AttributeBinder {

    @Override
    public boolean matches(View view) {
        return view instanceof RelativeLayout;
    }

    @Override
    public boolean apply(View view, String attribute, String value) {
        RelativeLayout relativeLayout = (RelativeLayout) view;

        // Every attribute other than android:gravity returns false and leaves the layout
        // unchanged.
        switch (attribute) {
            case "android:gravity":
                int gravity = AttrValueParser.parseGravity(value);
                relativeLayout.setGravity(gravity);
                return true;

            default:
                return false;
        }
    }
}
