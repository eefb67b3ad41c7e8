/*
 * Binds a show-or-hide-on-conditions action view from layout attributes: image and text input ids
 * as strings, two survey choice maps as JSON text, and the target view id. apply casts after
 * matches and passes each pair to applyAttribute. That method returns true when a setter accepted
 * the value, and false for unknown names or rejected JSON.
 */
package app.sollevik.binding;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikShowHideOnConditionsActionView;

import org.json.JSONException;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class ShowHideOnConditionsActionAttrs implements AttributeBinder {

    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikShowHideOnConditionsActionView;
    }

    @Override
    public boolean apply(View view, String property, String value) {
        return applyAttribute((SolleVikShowHideOnConditionsActionView) view, property, value);
    }

    public boolean applyAttribute(SolleVikShowHideOnConditionsActionView view, String name, String value) {
        Context context = view.getContext();
        switch (name) {
            // Image ids are passed as one string from resolveString, not as a view id from
            // resolveViewId.
            case "app:ds_showHideOnConditionsInputImageIds":
                view.setInputImageIds(AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_showHideOnConditionsSurveySingleChoiceJsonMap": {
                // A JSONException from the setter is logged under the SolleVik tag and turned
                // into false instead of propagating.
                try {
                    view.setSurveySingleChoiceJsonMap(AttrValueParser.resolveString(context, value));
                    return true;
                } catch (JSONException e) {
                    Log.e("SolleVik", "SolleVikShowHideOnConditionsActionViewAttrAdapter fail to parse json array", e);
                    return false;
                }
            }
            // Handled like the single-choice map: a JSONException is logged with the same message
            // and turns into false, so a malformed multi-choice map is reported as not applied
            // rather than thrown.
            case "app:ds_showHideOnConditionsSurveyMultiChoiceJsonMap": {
                try {
                    view.setSurveyMultiChoiceJsonMap(AttrValueParser.resolveString(context, value));
                    return true;
                } catch (JSONException e) {
                    Log.e("SolleVik", "SolleVikShowHideOnConditionsActionViewAttrAdapter fail to parse json array", e);
                    return false;
                }
            }
            // Text input ids, like image ids, are handed over as a resolved string rather than
            // through resolveViewId.
            case "app:ds_showHideOnConditionsInputTextIds":
                view.setInputTextIds(AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_target":
                view.setTargetResId(AttrValueParser.resolveViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
