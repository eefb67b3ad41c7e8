/*
 * Sets a view's tag and content description from resolved strings, accepting every view and
 * returning false for any other attribute name so it leaves them alone.
 */
package viewbinding;

import android.view.View;

import view.attr.AttrValueParser;

/**
 * The tag and content description of any view, first in the registry.
 */
final class ViewTagBinder implements AttributeBinder {
    @Override
    public boolean matches(View view) {
        return true;
    }

    @Override
    public boolean apply(View view, String attribute, String value) {
        switch (attribute) {
            case "android:tag":
                view.setTag(AttrValueParser.resolveString(view.getContext(), value));
                return true;
            case "android:contentDescription":
                view.setContentDescription(AttrValueParser.resolveString(view.getContext(), value));
                return true;
            default:
                return false;
        }
    }
}
