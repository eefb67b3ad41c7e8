/*
 * Maps XML-style attribute names and string values onto TextView setters, turning each value into
 * a resource id, color, dimension, flag set or literal text as the attribute needs. apply casts
 * the view and hands off to applyAttribute, whose switch returns true when it changed the view and
 * false for unknown attributes or, for a few attributes, unrecognized values. Literal text and
 * hints pass through unescape, and password input types go through maskPassword, which keeps an
 * EditText's cursor in place. Because matches accepts any TextView, subclasses such as EditText
 * and Button reach this binder too.
 */
package viewbinding;

import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import view.attr.AttrValueParser;

final class TextViewBinder
        implements AttributeBinder {

    /**
     * Runs the same masking as maskPassword; the 100 ms delay comes from the postDelayed call in
     * applyAttribute, not from this method.
     */
    static void maskPasswordDelayed(final TextView textView) {
        maskPassword(textView);
    }

    /**
     * Reads the selection start before swapping in the password transformation and sets it back
     * afterward, so an EditText's cursor ends at the index it had; for a plain TextView the -1
     * placeholder is never used.
     */
    private static void maskPassword(TextView textView) {
        boolean isEditText = textView instanceof EditText;
        int selectionStart = isEditText ? textView.getSelectionStart() : -1;
        textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
        if (isEditText) {
            ((EditText) textView).setSelection(selectionStart);
        }
    }

    @Override
    public boolean matches(View view) {
        return view instanceof TextView;
    }

    @Override
    public boolean apply(View view, String attribute, String value) {
        TextView textView = (TextView) view;
        // Unchecked cast: apply relies on matches having accepted the view, otherwise a
        // non-TextView throws ClassCastException here.
        return applyAttribute(textView, attribute, value);
    }

    /**
     * Public entry for callers that already hold a TextView and want to skip the cast in apply.
     */
    public boolean applyAttribute(TextView textView, String attribute, String value) {
        switch (attribute) {
            case "android:text":
                // A value such as "@string/title" is resolved to a resource id and set through
                // setText(int); anything else is shown as literal text after unescape.
                if (value.startsWith("@")) {
                    textView.setText(AttrValueParser.resolveResourceId(textView.getContext(), value));
                } else {
                    textView.setText(unescape(value));
                }
                return true;

            case "android:gravity":
                int gravity = AttrValueParser.parseGravity(value);
                textView.setGravity(gravity);
                return true;

            case "android:textColor":
                // A "#"-prefixed value becomes one color int for all states; any other value is
                // resolved into a ColorStateList, which can vary the color by state.
                if (value.startsWith("#")) {
                    textView.setTextColor(AttrValueParser.parseHexColor(value));
                } else {
                    textView.setTextColor(AttrValueParser.resolveColorStateList(textView.getContext(), value));
                }
                return true;

            case "android:textColorHint":
                // Same hex-or-reference split as textColor, applied to the hint color.
                if (value.startsWith("#")) {
                    textView.setHintTextColor(AttrValueParser.parseHexColor(value));
                } else {
                    textView.setHintTextColor(AttrValueParser.resolveColorStateList(textView.getContext(), value));
                }
                return true;

            case "android:textSize":
                // The resolved size is passed with COMPLEX_UNIT_PX, so setTextSize uses it as raw
                // pixels and applies no second sp or dp scaling.
                float textSize = AttrValueParser.resolveLayoutDimension(textView.getContext(), value);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                return true;

            case "android:drawableLeft":
            case "app:drawableLeftCompat":
                // Zero means no drawable on that side, so each drawable attribute clears the other
                // three: a later drawableRight on the same view removes an earlier drawableLeft.
                // Left and right use the absolute variant, which ignores layout direction.
                textView.setCompoundDrawablesWithIntrinsicBounds(
                        AttrValueParser.resolveResourceId(textView.getContext(), value),
                        0,
                        0,
                        0);
                return true;

            case "android:drawableRight":
            case "app:drawableRightCompat":
                textView.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        AttrValueParser.resolveResourceId(textView.getContext(), value),
                        0);
                return true;

            case "android:drawableStart":
            case "app:drawableStartCompat":
                // Start and end use the relative variant, whose first and third slots follow
                // layout direction, so in a right-to-left layout drawableStart appears on the
                // right.
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        AttrValueParser.resolveResourceId(textView.getContext(), value),
                        0,
                        0,
                        0);
                return true;

            case "android:drawableEnd":
            case "app:drawableEndCompat":
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        AttrValueParser.resolveResourceId(textView.getContext(), value),
                        0);
                return true;

            case "android:drawableTop":
            case "app:drawableTopCompat":
                // Top and bottom also go through the relative variant; its second and fourth slots
                // are top and bottom in either direction, and it clears the start and end slots as
                // well.
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        AttrValueParser.resolveResourceId(textView.getContext(), value),
                        0,
                        0);
                return true;

            case "android:drawableBottom":
            case "app:drawableBottomCompat":
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        AttrValueParser.resolveResourceId(textView.getContext(), value));
                return true;

            case "android:textStyle":
                // Keeps the view's current typeface family and changes only its style, so a font
                // set earlier survives a textStyle change.
                Typeface currentTypeface = textView.getTypeface();
                int textStyle = AttrValueParser.parseTextStyle(value);
                textView.setTypeface(currentTypeface, textStyle);
                return true;

            case "android:inputType":
                // Values are pipe-separated, as in "textCapWords|textNoSuggestions"; -1 marks that
                // no recognized part has been seen yet, since every InputType constant used here
                // is non-negative.
                String[] inputTypes = value.split("\\|");
                int combinedInputType = -1;

                for (String inputType : inputTypes) {
                    int updateType = -1;
                    // Unrecognized parts leave updateType at -1 and are skipped, so
                    // "textFoo|number" ends up as TYPE_CLASS_NUMBER alone.
                    switch (inputType) {
                        case "textMultiLine":
                            updateType = InputType.TYPE_TEXT_FLAG_MULTI_LINE;
                            break;
                        case "textImeMultiLine":
                            updateType = InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE;
                            break;
                        case "textNoSuggestions":
                            updateType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                            break;
                        case "textAutoCorrect":
                            updateType = InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
                            break;
                        case "textAutoComplete":
                            updateType = InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE;
                            break;

                        case "textCapCharacters":
                            updateType = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
                            break;
                        case "textCapWords":
                            updateType = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
                            break;
                        case "textCapSentences":
                            updateType = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
                            break;

                        case "textPostalAddress":
                            updateType = InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS;
                            break;
                        case "textWebPassword":
                            updateType = InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
                            break;
                        case "textVisiblePassword":
                            updateType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                            break;
                        case "textPassword":
                            // Contributes no bits: it applies the password transformation now and
                            // again 100 ms later on the view's queue, so any transformation set on
                            // the view in between is replaced. If textPassword is the only part,
                            // combinedInputType stays -1 and the method returns false, though the
                            // mask is already applied.
                            maskPassword(textView);
                            textView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    maskPasswordDelayed(textView);
                                }
                            }, 100);
                            break;

                        case "textUri":
                            updateType = InputType.TYPE_TEXT_VARIATION_URI;
                            break;
                        case "textShortMessage":
                            updateType = InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE;
                            break;
                        case "textLongMessage":
                            updateType = InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE;
                            break;
                        case "textPersonName":
                            updateType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
                             break;
                        case "textEmailAddress":
                            updateType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                            break;
                        case "textEmailSubject":
                            updateType = InputType.TYPE_TEXT_VARIATION_EMAIL_SUBJECT;
                            break;

                        case "number":
                            updateType = InputType.TYPE_CLASS_NUMBER;
                            break;
                        case "numberDecimal":
                            updateType = InputType.TYPE_NUMBER_FLAG_DECIMAL;
                            break;
                        case "numberPassword":
                            // Applies the transformation at once, with no delayed second pass,
                            // then adds the number password variation bits.
                            textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            updateType = InputType.TYPE_NUMBER_VARIATION_PASSWORD;
                            break;
                        case "date":
                            updateType = InputType.TYPE_DATETIME_VARIATION_DATE;
                            break;
                        case "dateTime":
                            // The only entry that supplies a class and a variation together; the
                            // NORMAL variation is zero, so the value equals TYPE_CLASS_DATETIME.
                            updateType = InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_NORMAL;
                            break;
                        case "none":
                            // The name "none" maps to the plain text class here, not to an empty
                            // type.
                            updateType = InputType.TYPE_CLASS_TEXT;
                            break;
                    }

                    if (updateType != -1) {
                        // The first recognized part is assigned rather than OR-ed, because -1 has
                        // every bit set and OR-ing into it would leave -1; later parts are OR-ed
                        // in, so "textCapSentences|textMultiLine" yields both flags.
                        if (combinedInputType == -1) {
                            combinedInputType = updateType;
                        } else {
                            combinedInputType |= updateType;
                        }
                    }
                }

                // When no part was recognized, the input type is left unchanged and the attribute
                // is reported as unhandled.
                if (combinedInputType == -1) {
                    return false;
                } else {
                    textView.setInputType(combinedInputType);
                }

                return true;

            case "android:textAlignment":
                // The INHERIT starting value stands only until the switch assigns one;
                // unrecognized values take the default branch and return false before
                // setTextAlignment, leaving the view's alignment as it was.
                int alignment = View.TEXT_ALIGNMENT_INHERIT;
                switch (value) {
                    case "inherit":
                        alignment = View.TEXT_ALIGNMENT_INHERIT;
                        break;
                    case "gravity":
                        alignment = View.TEXT_ALIGNMENT_GRAVITY;
                        break;
                    case "textStart":
                        alignment = View.TEXT_ALIGNMENT_TEXT_START;
                        break;
                    case "textEnd":
                        alignment = View.TEXT_ALIGNMENT_TEXT_END;
                        break;
                    case "center":
                        alignment = View.TEXT_ALIGNMENT_CENTER;
                        break;
                    case "viewStart":
                        alignment = View.TEXT_ALIGNMENT_VIEW_START;
                        break;
                    case "viewEnd":
                        alignment = View.TEXT_ALIGNMENT_VIEW_END;
                        break;
                    default:
                        return false;
                }

                textView.setTextAlignment(alignment);
                return true;

            case "android:ellipsize":
                // The parsed TruncateAt is set as returned, with no check here.
                TextUtils.TruncateAt ellipsize = AttrValueParser.parseEllipsize(value);
                textView.setEllipsize(ellipsize);
                return true;

            case "android:maxLines":
                // maxLines uses the context-free parseIntOrZero, whereas lines just below is
                // resolved with the view's Context.
                int maxLines = AttrValueParser.parseIntOrZero(value);
                textView.setMaxLines(maxLines);
                return true;

            case "android:lines":
                int lines = AttrValueParser.resolveIntegerValue(textView.getContext(), value);
                textView.setLines(lines);
                return true;

            case "android:singleLine":
                boolean singleLine = AttrValueParser.resolveBoolean(textView.getContext(), value);
                textView.setSingleLine(singleLine);
                return true;

            case "android:hint":
                if (value.startsWith("@")) {
                    // Same reference-or-literal rule as android:text, with literal hints also
                    // passed through unescape.
                    textView.setHint(AttrValueParser.resolveResourceId(textView.getContext(), value));
                } else {
                    textView.setHint(unescape(value));
                }
                return true;

            case "android:drawablePadding":
                // Resolved to an int dimension and used as the pixel gap between the text and its
                // compound drawables.
                int drawablePadding = AttrValueParser.resolveLayoutDimension(textView.getContext(), value);
                textView.setCompoundDrawablePadding(drawablePadding);
                return true;

            case "android:textAllCaps":
                boolean textAllCaps = AttrValueParser.resolveBoolean(textView.getContext(), value);
                textView.setAllCaps(textAllCaps);
                return true;

            case "android:maxWidth":
                // The resolved dimension becomes the maximum width in pixels.
                int width = AttrValueParser.resolveLayoutDimension(textView.getContext(), value);
                textView.setMaxWidth(width);
                return true;

            case "app:autoSizeTextType":
                // Only "uniform" and "none" change the auto-size mode, each with the library's
                // default size bounds; any other value changes nothing yet still returns true.
                if ("uniform".equals(value)) {
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                } else if ("none".equals(value)) {
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
                }
                return true;

            default:
                return false;
        }
    }

    /**
     * Replaces escaped ampersand, newline and apostrophe sequences in a literal value.
     */
    private static String unescape(String value) {
        return value
            .replace("\\u0026", "&")
            .replace("\\n", "\n")
            .replace("\\'", "'");
    }
}
