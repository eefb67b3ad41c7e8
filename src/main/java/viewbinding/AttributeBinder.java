package viewbinding;

import android.view.View;

/**
 * Implementations cast in apply without checking, so call apply only after matches returned true.
 */
public interface AttributeBinder {
    /**
     * Returns true if this binder should handle the given view type.
     */
    boolean matches(View view);

    /**
     * Apply the attribute to the view.
     * @return true if the attribute was handled, false otherwise
     */
    boolean apply(View view, String attribute, String value);
}
