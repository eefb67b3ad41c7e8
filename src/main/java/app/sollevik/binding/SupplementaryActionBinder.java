/*
 * Binds attributes of a next step action view. matches accepts only that type, apply casts to it,
 * and applyAttribute maps each recognised name to one setter. The target resolves to a view id,
 * the event payload and survey question id to strings, and the page animation duration to an
 * integer. Unrecognised or unprefixed names return false.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikNextStepActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

/**
 * Binder for next step action views (page XML given as text).
 */
public final class SupplementaryActionBinder implements AttributeBinder {
    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikNextStepActionView;
    }

    @Override
    public boolean apply(View view, String attributeName, String value) {
        return applyAttribute((SolleVikNextStepActionView) view, attributeName, value);
    }

    public boolean applyAttribute(SolleVikNextStepActionView view, String attributeName, String value) {
        Context context = view.getContext();
        switch (attributeName) {
            case "app:ds_target":
                view.setTargetResId(AttrValueParser.resolveViewId(context, value));
                return true;
            case "app:ds_nextActionEventPayload":
                view.setEventPayload(AttrValueParser.resolveString(context, value));
                return true;
            // Unlike the other names here, this one is written in snake case and must match
            // exactly.
            case "app:ds_survey_question_id":
                view.setSurveyQuestionId(AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_nextPageAnimationDurationMs":
                view.setAnimationDurationMs(AttrValueParser.resolveIntegerValue(context, value));
                return true;
            default:
                return false;
        }
    }
}
