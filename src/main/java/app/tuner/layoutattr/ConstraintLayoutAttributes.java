/*
 * Maps ConstraintLayout attribute names, given as text with their text values, onto the fields of
 * ConstraintLayout.LayoutParams. applyAttribute handles width and height itself and passes every
 * other name to applyConstraintAttribute, a single switch on the name that converts the value
 * through AttrValueParser and writes one field. Both methods return true when the name is
 * recognized and false otherwise, and a recognized name counts as handled even when its value
 * yields nothing useful. accepts tells callers which params applyAttribute may be given, since
 * applyAttribute casts them without checking.
 */
package app.tuner.layoutattr;

import android.content.Context;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import view.attr.AttrValueParser;

public final class ConstraintLayoutAttributes implements AttributeApplier {

    /**
     * Returns true for every name listed in the switch, including the creator names that change
     * nothing, and false only from the default branch, which leaves params untouched. Names,
     * "parent" and "0" are matched exactly, with no trimming or case folding; only the chain-style
     * cases lower-case their value before comparing.
     */
    private boolean applyConstraintAttribute(Context context, ConstraintLayout.LayoutParams params, String name, String value) {
        int ratioStart;
        switch (name) {
            case "app:layout_constraintDimensionRatio":
                // The resolved string is stored in dimensionRatio as it is, before any of the
                // checks below run; a null result leaves dimensionRatio null and skips them all.
                String stringValue = AttrValueParser.resolveString(context, value);
                params.dimensionRatio = stringValue;
                if (stringValue != null) {
                    int length = stringValue.length();
                    // 44 is ',' and 58 is ':'
                    int commaIndex = params.dimensionRatio.indexOf(44);
                    // A comma counts only when it is neither the first nor the last character;
                    // then the ratio text starts just after it, otherwise at index 0. For "H,16:9"
                    // the comma is at 1, so ratioStart becomes 2; for ",16:9" the comma is at 0,
                    // so ratioStart stays 0.
                    if (commaIndex > 0 && commaIndex < length - 1) {
                        params.dimensionRatio.substring(0, commaIndex);
                        ratioStart = commaIndex + 1;
                    } else {
                        ratioStart = 0;
                    }
                    int colonIndex = params.dimensionRatio.indexOf(58);
                    // A colon counts when it is not the last character; the text from ratioStart
                    // up to the colon and the text after the colon form the two sides. Tracing
                    // "H,16:9", the colon is at 4, so the numerator is "16" and the denominator is
                    // "9".
                    if (colonIndex >= 0 && colonIndex < length - 1) {
                        String numerator = params.dimensionRatio.substring(ratioStart, colonIndex);
                        String denominator = params.dimensionRatio.substring(colonIndex + 1);
                        // Both sides must be non-empty before they are parsed as floats, and a
                        // NumberFormatException from either is caught, so a value such as "16:x"
                        // still ends with this case returning true.
                        if (numerator.length() > 0 && denominator.length() > 0) {
                            try {
                                Float.parseFloat(numerator);
                                Float.parseFloat(denominator);
                            } catch (NumberFormatException e) {
                            }
                        }
                    } else {
                        params.dimensionRatio.substring(ratioStart);
                    }
                }
                // Returned even when the value resolved to null, so this name always counts as
                // handled.
                return true;
            case "app:layout_constraintEnd_toEndOf":
                // Both "parent" and the literal "0" map to 0, the id ConstraintLayout uses for the
                // parent. Any other value goes first through resolveViewId, and only when that
                // yields -1 is the text parsed as a plain integer, again defaulting to -1. For
                // example, a "42" that resolveViewId turns into -1 ends as 42, while text that is
                // neither an id nor a number keeps -1. Every _toXOf case and the baseline case
                // below follow this same pattern.
                if ("parent".equals(value) || "0".equals(value)) {
                    params.endToEnd = 0;
                } else {
                    params.endToEnd = AttrValueParser.resolveViewId(context, value);
                    if (params.endToEnd == -1) {
                        params.endToEnd = AttrValueParser.parseIntOrDefault(value, -1);
                    }
                }
                return true;
            case "app:layout_constraintEnd_toStartOf":
                // Same parent, view-id and integer fallback as endToEnd, here for the end-to-start
                // anchor.
                if ("parent".equals(value) || "0".equals(value)) {
                    params.endToStart = 0;
                } else {
                    params.endToStart = AttrValueParser.resolveViewId(context, value);
                    if (params.endToStart == -1) {
                        params.endToStart = AttrValueParser.parseIntOrDefault(value, -1);
                    }
                }
                return true;
            case "app:layout_constraintGuide_begin":
                // Guideline begin and end take an offset from resolveDimensionOffset, while
                // guidePercent below takes a float from resolveFloatValue.
                params.guideBegin = AttrValueParser.resolveDimensionOffset(context, value);
                return true;
            case "app:layout_constraintGuide_end":
                params.guideEnd = AttrValueParser.resolveDimensionOffset(context, value);
                return true;
            case "app:layout_constraintGuide_percent":
                params.guidePercent = AttrValueParser.resolveFloatValue(context, value);
                return true;
            case "app:layout_constraintHeight_default":
                // A value that is not an integer falls back to 0. Min and max below go through
                // resolveLayoutSize instead, so they take whatever that parser resolves rather
                // than only integers.
                params.matchConstraintDefaultHeight = AttrValueParser.parseIntOrDefault(value, 0);
                return true;
            case "app:layout_constraintHeight_max":
                params.matchConstraintMaxHeight = AttrValueParser.resolveLayoutSize(context, value);
                return true;
            case "app:layout_constraintHeight_min":
                params.matchConstraintMinHeight = AttrValueParser.resolveLayoutSize(context, value);
                return true;
            case "app:layout_constraintHeight_percent":
                // Percent, bias and weight values all come from resolveFloatValue, the same parser
                // used for guidePercent.
                params.matchConstraintPercentHeight = AttrValueParser.resolveFloatValue(context, value);
                return true;
            case "app:layout_constraintHorizontal_bias":
                params.horizontalBias = AttrValueParser.resolveFloatValue(context, value);
                return true;
            case "app:layout_constraintHorizontal_chainStyle":
                // Chain-style names are compared in lower case, so "Packed" and "PACKED" both
                // match, and they map to ConstraintLayout's CHAIN_PACKED 2, CHAIN_SPREAD 0 and
                // CHAIN_SPREAD_INSIDE 1. Any other text is parsed as an integer with 0 as the
                // fallback, so "1" selects spread_inside and "fancy" selects spread. Unlike the
                // anchor cases, a null value throws NullPointerException here, because toLowerCase
                // is called on it.
                if ("packed".equals(value.toLowerCase())) {
                    params.horizontalChainStyle = 2;
                } else if ("spread".equals(value.toLowerCase())) {
                    params.horizontalChainStyle = 0;
                } else if ("spread_inside".equals(value.toLowerCase())) {
                    params.horizontalChainStyle = 1;
                } else {
                    params.horizontalChainStyle = AttrValueParser.parseIntOrDefault(value, 0);
                }
                return true;
            case "app:layout_constraintHorizontal_weight":
                params.horizontalWeight = AttrValueParser.resolveFloatValue(context, value);
                return true;
            case "app:layout_constraintWidth_default":
                params.matchConstraintDefaultWidth = AttrValueParser.parseIntOrDefault(value, 0);
                return true;
            case "app:layout_constraintWidth_max":
                params.matchConstraintMaxWidth = AttrValueParser.resolveLayoutSize(context, value);
                return true;
            case "app:layout_constraintWidth_min":
                params.matchConstraintMinWidth = AttrValueParser.resolveLayoutSize(context, value);
                return true;
            case "app:layout_constraintWidth_percent":
                params.matchConstraintPercentWidth = AttrValueParser.resolveFloatValue(context, value);
                return true;
            case "app:layout_goneMarginBottom":
                // Gone margins are the margins ConstraintLayout uses when the target view is gone;
                // each one is resolved through resolveLayoutSize, like the match-constraint min
                // and max values.
                params.goneBottomMargin = AttrValueParser.resolveLayoutSize(context, value);
                return true;
            case "app:layout_goneMarginEnd":
                params.goneEndMargin = AttrValueParser.resolveLayoutSize(context, value);
                return true;
            case "app:layout_goneMarginLeft":
                params.goneLeftMargin = AttrValueParser.resolveLayoutSize(context, value);
                return true;
            case "app:layout_goneMarginRight":
                params.goneRightMargin = AttrValueParser.resolveLayoutSize(context, value);
                return true;
            case "app:layout_goneMarginStart":
                params.goneStartMargin = AttrValueParser.resolveLayoutSize(context, value);
                return true;
            case "app:layout_goneMarginTop":
                params.goneTopMargin = AttrValueParser.resolveLayoutSize(context, value);
                return true;
            case "app:layout_editor_absoluteX":
                // Editor absolute positions use the same offset parser as guideline begin and end.
                params.editorAbsoluteX = AttrValueParser.resolveDimensionOffset(context, value);
                return true;
            case "app:layout_editor_absoluteY":
                params.editorAbsoluteY = AttrValueParser.resolveDimensionOffset(context, value);
                return true;
            case "app:layout_constraintBaseline_toBaselineOf":
                if ("parent".equals(value) || "0".equals(value)) {
                    // Baseline uses the same parent, view-id and integer fallback as the edge
                    // anchors.
                    params.baselineToBaseline = 0;
                } else {
                    params.baselineToBaseline = AttrValueParser.resolveViewId(context, value);
                    if (params.baselineToBaseline == -1) {
                        params.baselineToBaseline = AttrValueParser.parseIntOrDefault(value, -1);
                    }
                }
                return true;
            case "app:layout_constraintBottom_toBottomOf":
                if ("parent".equals(value) || "0".equals(value)) {
                    params.bottomToBottom = 0;
                } else {
                    params.bottomToBottom = AttrValueParser.resolveViewId(context, value);
                    if (params.bottomToBottom == -1) {
                        params.bottomToBottom = AttrValueParser.parseIntOrDefault(value, -1);
                    }
                }
                return true;
            case "app:layout_constraintBottom_toTopOf":
                if ("parent".equals(value) || "0".equals(value)) {
                    params.bottomToTop = 0;
                } else {
                    params.bottomToTop = AttrValueParser.resolveViewId(context, value);
                    if (params.bottomToTop == -1) {
                        params.bottomToTop = AttrValueParser.parseIntOrDefault(value, -1);
                    }
                }
                return true;
            case "app:layout_constraintLeft_toLeftOf":
                if ("parent".equals(value) || "0".equals(value)) {
                    params.leftToLeft = 0;
                } else {
                    params.leftToLeft = AttrValueParser.resolveViewId(context, value);
                    if (params.leftToLeft == -1) {
                        params.leftToLeft = AttrValueParser.parseIntOrDefault(value, -1);
                    }
                }
                return true;
            case "app:layout_constraintLeft_toRightOf":
                if ("parent".equals(value) || "0".equals(value)) {
                    params.leftToRight = 0;
                } else {
                    params.leftToRight = AttrValueParser.resolveViewId(context, value);
                    if (params.leftToRight == -1) {
                        params.leftToRight = AttrValueParser.parseIntOrDefault(value, -1);
                    }
                }
                return true;
            case "app:layout_constraintRight_toLeftOf":
                if ("parent".equals(value) || "0".equals(value)) {
                    params.rightToLeft = 0;
                } else {
                    params.rightToLeft = AttrValueParser.resolveViewId(context, value);
                    if (params.rightToLeft == -1) {
                        params.rightToLeft = AttrValueParser.parseIntOrDefault(value, -1);
                    }
                }
                return true;
            case "app:layout_constraintRight_toRightOf":
                if ("parent".equals(value) || "0".equals(value)) {
                    params.rightToRight = 0;
                } else {
                    params.rightToRight = AttrValueParser.resolveViewId(context, value);
                    if (params.rightToRight == -1) {
                        params.rightToRight = AttrValueParser.parseIntOrDefault(value, -1);
                    }
                }
                return true;
            case "app:layout_constraintStart_toEndOf":
                if ("parent".equals(value) || "0".equals(value)) {
                    params.startToEnd = 0;
                } else {
                    params.startToEnd = AttrValueParser.resolveViewId(context, value);
                    if (params.startToEnd == -1) {
                        params.startToEnd = AttrValueParser.parseIntOrDefault(value, -1);
                    }
                }
                return true;
            case "app:layout_constraintStart_toStartOf":
                if ("parent".equals(value) || "0".equals(value)) {
                    params.startToStart = 0;
                } else {
                    params.startToStart = AttrValueParser.resolveViewId(context, value);
                    if (params.startToStart == -1) {
                        params.startToStart = AttrValueParser.parseIntOrDefault(value, -1);
                    }
                }
                return true;
            // Creator attributes are accepted and ignored: returning true marks them as handled
            // without changing params.
            case "app:layout_constraintTop_creator":
            case "app:layout_constraintBottom_creator":
            case "app:layout_constraintLeft_creator":
            case "app:layout_constraintRight_creator":
            case "app:layout_constraintBaseline_creator":
                return true;
            case "app:layout_constraintTop_toBottomOf":
                if ("parent".equals(value) || "0".equals(value)) {
                    params.topToBottom = 0;
                } else {
                    params.topToBottom = AttrValueParser.resolveViewId(context, value);
                    if (params.topToBottom == -1) {
                        params.topToBottom = AttrValueParser.parseIntOrDefault(value, -1);
                    }
                }
                return true;
            case "app:layout_constraintTop_toTopOf":
                if ("parent".equals(value) || "0".equals(value)) {
                    params.topToTop = 0;
                } else {
                    params.topToTop = AttrValueParser.resolveViewId(context, value);
                    if (params.topToTop == -1) {
                        params.topToTop = AttrValueParser.parseIntOrDefault(value, -1);
                    }
                }
                return true;
            case "app:layout_constraintVertical_bias":
                params.verticalBias = AttrValueParser.resolveFloatValue(context, value);
                return true;
            case "app:layout_constraintVertical_chainStyle":
                // Same name-to-constant mapping, null behaviour and integer fallback as the
                // horizontal chain style.
                if ("packed".equals(value.toLowerCase())) {
                    params.verticalChainStyle = 2;
                } else if ("spread".equals(value.toLowerCase())) {
                    params.verticalChainStyle = 0;
                } else if ("spread_inside".equals(value.toLowerCase())) {
                    params.verticalChainStyle = 1;
                } else {
                    params.verticalChainStyle = AttrValueParser.parseIntOrDefault(value, 0);
                }
                return true;
            case "app:layout_constraintVertical_weight":
                params.verticalWeight = AttrValueParser.resolveFloatValue(context, value);
                return true;
            case "app:android_orientation":
                // If the text does not parse as an integer, orientation keeps its current value,
                // whereas the other integer cases fall back to a fixed number.
                params.orientation = AttrValueParser.parseIntOrDefault(value, params.orientation);
                return true;
            // Unknown names return false and leave params unchanged, so the caller sees the
            // attribute as not handled by this applier.
            default:
                return false;
        }
    }

    /**
     * True for ConstraintLayout.LayoutParams and its subclasses only; applyAttribute relies on
     * this, since its cast fails for any other params.
     */
    @Override
    public boolean accepts(ViewGroup.LayoutParams layoutParams) {
        return layoutParams instanceof ConstraintLayout.LayoutParams;
    }

    /**
     * Precondition: accepts must be true for layoutParams, or the cast throws ClassCastException.
     * Width and height are read as plain integers through parseIntOrZero, unlike
     * GenericAttributes, which resolves them through resolveLayoutDimension; if both appliers are
     * given the same name, the value from the later call is the one kept.
     */
    @Override
    public boolean applyAttribute(Context context, ViewGroup.LayoutParams layoutParams, String name, String value) {
        ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) layoutParams;
        switch (name) {
            case "android:layout_width":
                constraintParams.width = AttrValueParser.parseIntOrZero(value);
                return true;
            case "android:layout_height":
                constraintParams.height = AttrValueParser.parseIntOrZero(value);
                return true;
            default:
                // Every other name goes to the constraint switch, and its result is returned
                // unchanged.
                return applyConstraintAttribute(context, constraintParams, name, value);
        }
    }
}
