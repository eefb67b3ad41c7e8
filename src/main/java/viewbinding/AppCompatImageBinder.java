/*
 * Binds image attributes onto an AppCompatImageView. src, app:src and srcCompat set a drawable
 * only when the value is an "@" reference; tint accepts either a hex color, spread over a fixed
 * set of states, or a reference resolved into a ColorStateList, applied through
 * setSupportImageTintList. scaleType values are parsed by AttrValueParser. apply returns false for
 * any unlisted attribute and for an image value that is not a reference, leaving the view
 * untouched in both cases.
 */
package viewbinding;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import view.attr.AttrValueParser;

final class AppCompatImageBinder
        implements AttributeBinder {

    /**
     * Sets the image resource when the value is a resource reference.
     */
    private boolean applyImageSource(AppCompatImageView imageView, String value) {
        // A value such as "@drawable/logo" becomes a resource id; a value like "#fff" or a file
        // path returns false and the image stays as it was.
        if (value.startsWith("@")) {
            imageView.setImageResource(AttrValueParser.resolveResourceId(imageView.getContext(), value));
            return true;
        }
        return false;
    }

    @Override
    public boolean matches(View view) {
        // AppCompatImageView extends ImageView, so ImageViewBinder's matches also accepts every
        // view this one accepts.
        return view instanceof AppCompatImageView;
    }

    @Override
    public boolean apply(View view, String attribute, String value) {
        // Unchecked cast: apply relies on matches having accepted the view, otherwise a
        // ClassCastException is thrown here.
        AppCompatImageView imageView = (AppCompatImageView) view;

        switch (attribute) {
            case "android:src":
            case "app:src":
                return applyImageSource(imageView, value);

            case "android:tint":
            case "app:tint":
                if (value.startsWith("#")) {
                    // Create a ColorStateList with the same color for all states
                    int color = AttrValueParser.parseHexColor(value);
                    // Every state spec is paired with the same color, so whichever spec a
                    // ColorStateList picks, the tint looks identical in every state.
                    int[][] states = tintStates;
                    int[] colors = {color, color, color, color};
                    ColorStateList colorStateList = new ColorStateList(states, colors);
                    imageView.setSupportImageTintList(colorStateList);
                } else {
                    ColorStateList colorStateList = AttrValueParser.resolveColorStateList(imageView.getContext(), value);
                    imageView.setSupportImageTintList(colorStateList);
                }
                return true;

            case "android:scaleType":
            case "app:scaleType":
                ImageView.ScaleType scaleType = AttrValueParser.parseScaleType(value);
                imageView.setScaleType(scaleType);
                return true;

            case "app:srcCompat":
                return applyImageSource(imageView, value);

            default:
                return false;
        }
    }

    /**
     * A negative attribute id means "not in that state", so the second spec matches disabled
     * views; the array is created once per binder and reused by every list it builds.
     */
    private int[][] tintStates =
            new int[][]{
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_pressed} // pressed
            };
}
