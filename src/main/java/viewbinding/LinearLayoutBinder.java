/*
 * Binds orientation, gravity and clipChildren onto a LinearLayout; apply only casts and hands off
 * to applyAttribute, which returns true when it changed the layout.
 */
package viewbinding;

import android.view.View;
import android.widget.LinearLayout;

import view.attr.AttrValueParser;

final class LinearLayoutBinder implements AttributeBinder {
    @Override
    public boolean matches(View view) {
        return view instanceof LinearLayout;
    }

    @Override
    public boolean apply(View view, String attribute, String value) {
        LinearLayout linearLayout = (LinearLayout) view;
        // The cast assumes matches accepted the view; any other type throws ClassCastException
        // here.
        return applyAttribute(linearLayout, attribute, value);
    }

    public boolean applyAttribute(LinearLayout linearLayout, String attribute, String value) {
        switch (attribute) {
            case "android:orientation":
                // Accepts the numeric forms as well as the names: "0" or "horizontal" gives
                // HORIZONTAL, "1" or "vertical" gives VERTICAL, and anything else returns false
                // without changing the orientation.
                switch (value) {
                    case "0":
                    case "horizontal":
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        return true;

                    case "1":
                    case "vertical":
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        return true;

                    default:
                        return false;
                }

            case "android:gravity":
                // Gravity is parsed from the string alone, while clipChildren just below is
                // resolved with the view's Context.
                int gravity = AttrValueParser.parseGravity(value);
                linearLayout.setGravity(gravity);
                return true;

            case "android:clipChildren":
                boolean clipChildren = AttrValueParser.resolveBoolean(linearLayout.getContext(), value);
                linearLayout.setClipChildren(clipChildren);
                return true;

            default:
                return false;
        }
    }
}
