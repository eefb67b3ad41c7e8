/*
 * Binds attributes onto SolleVikSurveySeekBarActionView: after matches accepts the view, apply
 * casts it and applyAttribute resolves either the target view id or the question id string through
 * AttrValueParser.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikSurveySeekBarActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class SurveySeekBarActionBinder implements AttributeBinder {
    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikSurveySeekBarActionView;
    }

    /**
     * Throws ClassCastException for a view that matches would reject.
     */
    @Override
    public boolean apply(View view, String attributeName, String value) {
        return applyAttribute((SolleVikSurveySeekBarActionView) view, attributeName, value);
    }

    public boolean applyAttribute(SolleVikSurveySeekBarActionView view, String attributeName, String value) {
        Context context = view.getContext();
        switch (attributeName) {
            case "app:ds_target":
                view.setTargetResId(AttrValueParser.resolveViewId(context, value));
                return true;
            // The question id is kept as the resolved string and is not converted to a view id
            // like the target.
            case "app:ds_surveySeekBarQuestionId":
                view.setSurveySeekBarQuestionId(AttrValueParser.resolveString(context, value));
                return true;
            default:
                return false;
        }
    }
}
