/*
 * Resolves two string attributes of a SolleVikSurveySelectedPositionTextView through
 * AttrValueParser and passes each one to its own setter. matches checks the type, apply casts the
 * view and delegates, and names that are not handled return false.
 */
package app.sollevik.attributes;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikSurveySelectedPositionTextView;

import viewbinding.AttributeBinder;
import view.attr.AttrValueParser;

/**
 * Applies the question and answer ids to a SolleVikSurveySelectedPositionTextView.
 */
public final class SurveySelectedPositionTextViewAttributeHandler implements AttributeBinder {
    @Override
    public boolean matches(@NonNull View view) {
        return view instanceof SolleVikSurveySelectedPositionTextView;
    }

    @Override
    public boolean apply(@NonNull View view, @NonNull String attr, @NonNull String raw) {
        // The cast is unchecked, so matches must have returned true for this view first.
        return applyTypedAttribute((SolleVikSurveySelectedPositionTextView) view, attr, raw);
    }

    public boolean applyTypedAttribute(@NonNull SolleVikSurveySelectedPositionTextView v, @NonNull String attr, @NonNull String raw) {
        Context ctx = v.getContext();
        switch (attr) {
            case "app:ds_surveySelectedPositionQuestionId": {
                // The question and answer ids are passed as resolved strings and never read as
                // numbers. The two are set independently, in whatever order the caller supplies
                // the attributes.
                String value = AttrValueParser.resolveString(ctx, raw);
                v.setQuestionId(value);
                return true;
            }
            case "app:ds_surveySelectedPositionAnswerId": {
                String value = AttrValueParser.resolveString(ctx, raw);
                v.setAnswerId(value);
                return true;
            }
            default:
                return false;
        }
    }
}
