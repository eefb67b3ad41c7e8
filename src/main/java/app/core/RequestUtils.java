/*
 * Helpers for image requests. They give one shared default Lesson, pick which drawable to show
 * from three possible sources, and work out from a request's precision whether an inexact size is
 * acceptable.
 */
package app.core;

import android.graphics.drawable.Drawable;

import app.lifecycle2.ImageRequest;
import app.lifecycle2.Lesson;

import runtime.NoWhenBranchException;

import size.Precision;
import size.ViewSizeResolver;

public abstract class RequestUtils {
    /**
     * getDefaults returns this single instance, so every caller shares the same object.
     */
    private static final Lesson defaults = new Lesson(null, null, null, null, null, null, null, false, false, null, null, null, null, null, null, 32767, null);

    public static Lesson getDefaults() {
        return defaults;
    }

    // Returns the drawable if set, else the resource (0 meaning none), else the fallback
    public static Drawable resolveDrawable(ImageRequest receiver, Drawable drawable, Integer num, Drawable drawable2) {
        if (drawable == null) {
            if (num != null) {
                // A resource id of 0 gives null, not the fallback. For example, (null, 0, fb)
                // returns null, while (null, null, fb) returns fb.
                if (num.intValue() == 0) {
                    return null;
                }
                return ContextUtils.getDrawableCompat(receiver.getContext(), num);
            }
            return drawable2;
        }
        return drawable;
    }

    // Whether the request may be served with a size that is not exactly the requested one
    public static boolean isInexact(ImageRequest receiver) {
        Precision precision = receiver.getPrecision();
        switch (precision) {
            case EXACT:
                return false;
            case INEXACT:
                return true;
            case AUTOMATIC:
                {
                    // AUTOMATIC counts as inexact only when no size resolver was set explicitly
                    // and the resolver in effect is a ViewSizeResolver. A resolver set by the
                    // caller, or any other kind, makes it exact.
                    if (receiver.getDefined().getSizeResolver() == null && receiver.getSizeResolver() instanceof ViewSizeResolver) {
                        return true;
                    }
                    receiver.getTarget();
                    return false;
                }
            default:
                throw new NoWhenBranchException();
        }
    }

}
