/*
 * Binds CardView attributes: background color from a hex string as one color or from a reference
 * as a ColorStateList, and elevation and corner radius from sizes resolved by
 * AttrValueParser.resolveLayoutSize. Attributes outside these three return false and leave the
 * card unchanged.
 */
package viewbinding;

import android.content.Context;
import android.view.View;

import androidx.cardview.widget.CardView;

import view.attr.AttrValueParser;

final class CardViewBinder implements AttributeBinder {

    @Override
    public boolean matches(View view) {
        return view instanceof CardView;
    }

    @Override
    public boolean apply(View view, String attribute, String value) {
        CardView cardView = (CardView) view;
        Context context = cardView.getContext();
        switch (attribute) {
            case "app:cardBackgroundColor":
                // A "#"-prefixed value is a single color for every state; any other value is
                // resolved as a reference to a ColorStateList that can vary by state.
                if (value.startsWith("#")) {
                    cardView.setCardBackgroundColor(AttrValueParser.parseHexColor(value));
                } else {
                    cardView.setCardBackgroundColor(AttrValueParser.resolveColorStateList(view.getContext(), value));
                }
                return true;

            case "app:cardElevation":
                // Elevation and radius use the same size resolver and the view's Context.
                cardView.setCardElevation(AttrValueParser.resolveLayoutSize(context, value));
                return true;

            case "app:cardCornerRadius":
                cardView.setRadius(AttrValueParser.resolveLayoutSize(context,value));
                return true;

            default:
                return false;
        }
    }
}
