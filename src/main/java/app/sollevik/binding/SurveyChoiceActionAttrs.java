/*
 * Applies layout attributes to a survey choice action view: an action-on-target string, a
 * default-choice flag, answer id, question id and answer type strings, and the target view id.
 * matches selects the view type, apply casts to it, and applyAttribute dispatches on the attribute
 * name.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikSurveyChoiceActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class SurveyChoiceActionAttrs implements AttributeBinder {

    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikSurveyChoiceActionView;
    }

    @Override
    public boolean apply(View view, String property, String value) {
        return applyAttribute((SolleVikSurveyChoiceActionView) view, property, value);
    }

    public boolean applyAttribute(SolleVikSurveyChoiceActionView view, String name, String value) {
        Context context = view.getContext();
        switch (name) {
            // The action on target, answer id, question id and answer type all go through
            // resolveString and are kept as plain strings, not view ids.
            case "app:ds_surveyChoiceActionOnTarget":
                view.setActionOnTarget(AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_surveyChoiceDefault":
                // The only boolean here; it uses resolveBoolean. Unknown names fall through to
                // false.
                view.setSurveyChoiceDefault(AttrValueParser.resolveBoolean(context, value));
                return true;
            case "app:ds_target":
                view.setTargetResId(AttrValueParser.resolveViewId(context, value));
                return true;
            case "app:ds_surveyChoiceAnswerId":
                view.setSurveyChoiceAnswerId(AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_surveyChoiceQuestionId":
                view.setSurveyChoiceQuestionId(AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_surveyChoiceAnswerType":
                view.setSurveyChoiceAnswerType(AttrValueParser.resolveString(context, value));
                return true;
            default:
                return false;
        }
    }
}
