/*
 * Binds the fillViewport flag onto a ScrollView; apply casts the view and delegates to
 * applyAttribute, which ignores all other attributes by returning false.
 */
package viewbinding;

import android.view.View;
import android.widget.ScrollView;

import view.attr.AttrValueParser;

final class ScrollViewBinder
        implements AttributeBinder {
    @Override
    public boolean matches(View view) {
        return view instanceof ScrollView;
    }

    @Override
    public boolean apply(View view, String attribute, String value) {
        ScrollView scrollView = (ScrollView) view;
        return applyAttribute(scrollView, attribute, value);
    }

    public boolean applyAttribute(ScrollView scrollView, String attribute, String value) {
        switch (attribute) {
            case "android:fillViewport":
                // The value is resolved with the view's Context rather than parsed as a literal,
                // so it goes through the same boolean resolver used elsewhere in this package.
                boolean fillViewport = AttrValueParser.resolveBoolean(scrollView.getContext(), value);
                scrollView.setFillViewport(fillViewport);
                return true;

            default:
                return false;
        }
    }
}
