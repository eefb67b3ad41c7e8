package viewbinding;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;

import view.attr.AttrValueParser;

final class ImageViewBinder implements AttributeBinder {

    /**
     * Sets the image resource when the value is a resource reference.
     */
    private boolean applyImageSource(ImageView imageView, String value) {
        // Only resource references are applied; any other value returns false and leaves the image
        // unchanged.
        if (value.startsWith("@")) {
            imageView.setImageResource(AttrValueParser.resolveResourceId(imageView.getContext(), value));
            return true;
        }
        return false;
    }

    @Override
    public boolean matches(View view) {
        return view instanceof ImageView;
    }

    @Override
    public boolean apply(View view, String attribute, String value) {
        // Unchecked cast; only valid after matches returned true.
        ImageView imageView = (ImageView) view;
        Context context = imageView.getContext();

        switch (attribute) {
            // app:srcCompat follows the same resource-only rule as android:src.
            case "app:srcCompat":
            case "android:src":
                return applyImageSource(imageView, value);

            case "android:tint":
            case "app:tint":
                if (value.startsWith("#")) {
                    // Create a ColorStateList with the same color for all states
                    int color = AttrValueParser.parseHexColor(value);
                    // One color per state entry, so both arrays must have the same length.
                    int[][] states = tintStates;
                    int[] colors = {color, color, color, color};
                    ColorStateList colorStateList = new ColorStateList(states, colors);
                    // Platform tint API, available from API 21; AppCompatImageBinder uses the
                    // support variant instead.
                    imageView.setImageTintList(colorStateList);
                } else {
                    ColorStateList colorStateList = AttrValueParser.resolveColorStateList(context, value);
                    imageView.setImageTintList(colorStateList);
                }
                return true;

            case "android:adjustViewBounds":
                imageView.setAdjustViewBounds(AttrValueParser.resolveBoolean(context, value));
                return true;

            // Only the android: prefix is handled here; app:scaleType reaches the default and
            // returns false.
            case "android:scaleType":
                ImageView.ScaleType scaleType = AttrValueParser.parseScaleType(value);
                imageView.setScaleType(scaleType);
                return true;

            default:
                return false;
        }
    }

    private int[][] tintStates =
            new int[][]{
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_pressed} // pressed
            };

}
