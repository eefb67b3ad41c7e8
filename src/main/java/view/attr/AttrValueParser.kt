/*
 * Turns string attribute values, as they appear in XML-style layout markup, into the numbers and
 * objects Android views use: dimensions, colors, gravity flags, enum constants, booleans, strings,
 * drawables and resource ids. Most resolvers that accept references ("@…" or "?…") pass them to
 * resolveResourceId, which returns a numeric id. That id comes from a literal "@123", from a theme
 * attribute via resolveThemeAttr, from the framework package via getIdentifierAndroid, or from the
 * app package via resolveIdentifier. The caller then loads the resource through Resources. The
 * object holds no state, so calls can come in any order. On bad input some parsers fall back to 0
 * or a default, while others throw.
 */
package view.attr

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.ralvalor.android.sdk.dynamic_screen.R
import ids.ViewIdRegistry
import util.ListFactory

object AttrValueParser {

    // ------------------------------------------------------------------ //
    //  Type converters
    // ------------------------------------------------------------------ //

    @JvmStatic
    fun parseFloatOrZero(value: String): Float =
        try {
            // Any parse failure yields 0f rather than an exception, so "12.5" gives 12.5 while
            // "abc" gives 0.
            value.toFloat()
        } catch (e: Exception) {
            0f
        }

    @JvmStatic
    fun parseIntOrZero(value: String): Int =
        try {
            // toInt is strict: "1.5" is not truncated to 1 but falls into the catch and yields 0.
            value.toInt()
        } catch (e: Exception) {
            0
        }

    @JvmStatic
    fun parseIntOrDefault(value: String, fallback: Int): Int =
        try {
            // Same strict parsing as parseIntOrZero, but the caller picks the failure value, e.g.
            // ("x", 7) → 7.
            value.toInt()
        } catch (e: Exception) {
            fallback
        }

    private fun stripAndroidPrefix(s: String): String =
        s.replace("android:", "")
            .replace("@+", "")
            .replace("@", "")
            .replace("?", "")

    /**
     * Десятичное int-значение → шестнадцатеричная строка, с паддингом при [padded].
     * Например 21 → "0x15", 8388613 → "0x800005" (с паддингом "0x00800005").
     */
    private fun toResourceHex(id: Int, padded: Boolean): String {
        // toHexString gives lowercase digits without leading zeros; a negative id gives eight
        // digits (two's complement).
        val hex = Integer.toHexString(id)
        if (!padded) return "0x$hex"
        // Only 1- and 6-digit results are padded, to 2 and 8 digits: 3 → "0x03", 0x800003 →
        // "0x00800003". A 2-digit value such as 0x11 stays "0x11" in both forms.
        return when (hex.length) {
            1 -> "0x0$hex"
            6 -> "0x00$hex"
            else -> "0x$hex"
        }
    }

    // ------------------------------------------------------------------ //
    // Android-namespace XML attribute reading
    // ------------------------------------------------------------------ //

    @JvmStatic
    fun readAndroidAttr(attrs: AttributeSet, name: String?): String? =
        attrs.getAttributeValue(
            // Это уникальный адрес,
            // который Android использует для системных атрибутов
            "http://schemas.android.com/apk/res/android",
            name
        )

    @JvmStatic
    fun resolveAndroidAttr(context: Context, attrs: AttributeSet, name: String?): Int {
        val value = readAndroidAttr(attrs, name) ?: return 0
        return resolveResourceId(context, value)
    }

    /**
     * Looks the name up in the framework "android" package; an unknown name, and any exception,
     * both give 0.
     */
    private fun getIdentifierAndroid(context: Context, defType: String, name: String): Int =
        try {
            // это безопасный способ узнать существует ли такой ресурс в android ~ SDK
            context.resources.getIdentifier(name, defType, "android")
        } catch (e: Exception) {
            0
        }

    // ------------------------------------------------------------------ //
    //  Domain attr resolvers (Context + raw string)
    // ------------------------------------------------------------------ //

    @JvmStatic
    fun resolveBoolean(context: Context, value: String): Boolean =
        if (value.startsWith("@")) {
            // Reference values read a bool resource. Literals use toBoolean, which is true only
            // for "true" in any letter case; any other text is false rather than an error.
            context.resources.getBoolean(resolveResourceId(context, value))
        } else {
            value.toBoolean()
        }

    @JvmStatic
    fun resolveColor(context: Context, value: String): Int =
        if (value.startsWith("#")) {
            // Only "#" literals bypass resources. Every other form, "?attr/…" included, needs a
            // resolvable id, and Resources.getColor throws NotFoundException when
            // resolveResourceId returns 0.
            parseHexColor(value)
        } else {
            context.resources.getColor(resolveResourceId(context, value))
        }

    /**
     * No literal form is accepted here; the value must name a color or color-state-list resource.
     */
    @JvmStatic
    fun resolveColorStateList(context: Context, value: String): ColorStateList =
        context.resources.getColorStateList(resolveResourceId(context, value))

    /**
     * The checks run in a fixed order. Trimmed "-2" and "-1" map to ViewGroup.LayoutParams
     * WRAP_CONTENT and MATCH_PARENT, as do the names compared exactly (untrimmed). Then come
     * references, then the unit suffixes. "16dp" at density 2.0 → 32. "10.5px" →
     * parseIntOrZero("10.5") → 0. Text with no known suffix, such as "12", returns -2.
     */
    @JvmStatic
    fun resolveLayoutDimension(context: Context, value: String): Int {
        val maxAcceptable = -2
        if (value.trim { it <= ' ' } == maxAcceptable.toString()) return maxAcceptable
        val notResolved = -1
        if (value.trim { it <= ' ' } == notResolved.toString()) return notResolved
        if ("match_parent" == value) {
            return -1
        }
        if ("wrap_content" == value) {
            return -2
        }
        if (value.startsWith("@")) {
            return context.resources.getDimensionPixelSize(resolveResourceId(context, value))
        }
        // replace drops every "dp" in the string, not just the suffix; "dip" values never reach
        // this branch because they end in "ip".
        if (value.endsWith("dp")) {
            return dpToPx(context, parseFloatOrZero(value.replace("dp", "")))
        }
        if (value.endsWith("dip")) {
            return dpToPx(context, parseFloatOrZero(value.replace("dip", "")))
        }
        if (value.endsWith("px")) {
            return parseIntOrZero(value.replace("px", ""))
        }
        return if (value.endsWith("sp")) {
            spToPx(context, parseFloatOrZero(value.replace("sp", "")))
        } else {
            maxAcceptable
        }
    }

    /**
     * Same parsing rules as resolveLayoutDimension. Resource references use
     * getDimensionPixelOffset, which truncates the pixel value instead of rounding it as
     * getDimensionPixelSize does.
     */
    @JvmStatic
    fun resolveDimensionOffset(context: Context, value: String): Int {
        val maxAcceptable = -2
        if (value.trim { it <= ' ' } == maxAcceptable.toString()) return maxAcceptable
        val notResolved = -1
        if (value.trim { it <= ' ' } == notResolved.toString()) return notResolved

        if ("match_parent" == value) {
            return -1
        }
        if ("wrap_content" == value) {
            return -2
        }
        if (value.startsWith("@")) {
            return context.resources.getDimensionPixelOffset(resolveResourceId(context, value))
        }
        if (value.endsWith("dp")) {
            return dpToPx(context, parseFloatOrZero(value.replace("dp", "")))
        }
        if (value.endsWith("dip")) {
            return dpToPx(context, parseFloatOrZero(value.replace("dip", "")))
        }
        if (value.endsWith("px")) {
            return parseIntOrZero(value.replace("px", ""))
        }
        return if (value.endsWith("sp")) {
            spToPx(context, parseFloatOrZero(value.replace("sp", "")))
        } else {
            maxAcceptable
        }
    }

    /**
     * Same steps and results as resolveLayoutDimension, including getDimensionPixelSize for
     * references and -2 for unrecognised text.
     */
    @JvmStatic
    fun resolveLayoutSize(context: Context, value: String): Int {
        val maxAcceptable = -2
        if (value.trim { it <= ' ' } == maxAcceptable.toString()) return maxAcceptable
        val notResolved = -1
        if (value.trim { it <= ' ' } == notResolved.toString()) return notResolved

        if ("match_parent" == value) {
            return -1
        }
        if ("wrap_content" == value) {
            return -2
        }
        if (value.startsWith("@")) {
            return context.resources.getDimensionPixelSize(resolveResourceId(context, value))
        }
        if (value.endsWith("dp")) {
            return dpToPx(context, parseFloatOrZero(value.replace("dp", "")))
        }
        if (value.endsWith("dip")) {
            return dpToPx(context, parseFloatOrZero(value.replace("dip", "")))
        }
        if (value.endsWith("px")) {
            return parseIntOrZero(value.replace("px", ""))
        }
        return if (value.endsWith("sp")) {
            spToPx(context, parseFloatOrZero(value.replace("sp", "")))
        } else {
            maxAcceptable
        }
    }

    /**
     * Loads without a theme. A "?attr/…" value is first mapped by resolveThemeAttr to the resource
     * the current theme points at.
     */
    @JvmStatic
    fun resolveDrawable(context: Context, value: String): Drawable =
        context.resources.getDrawable(resolveResourceId(context, value))

    /**
     * Accepts either the XML name or the enum's attribute ordinal as text. "0", any other text and
     * null give null, meaning no truncation.
     */
    @JvmStatic
    fun parseEllipsize(s: String?): TextUtils.TruncateAt? = when (s) {
        "start", "1" -> TextUtils.TruncateAt.START
        "middle", "2" -> TextUtils.TruncateAt.MIDDLE
        "end", "3" -> TextUtils.TruncateAt.END
        "marquee", "4" -> TextUtils.TruncateAt.MARQUEE
        else -> null
    }

    /**
     * resolveRefs=true follows reference chains; typedValue.float is only meaningful when the
     * final value is a float. Literals use toFloat, which throws on bad text, unlike
     * parseFloatOrZero.
     */
    @JvmStatic
    fun resolveFloatValue(context: Context, value: String): Float =
        if (value.startsWith("@")) {
            val typedValue = TypedValue()
            context.resources.getValue(resolveResourceId(context, value), typedValue, true)
            typedValue.float
        } else {
            value.toFloat()
        }

    /**
     * Two passes. First the whole value is compared with hex forms of common combined flags; then
     * it is split on "|" and each piece is mapped and ORed. For example, "center_vertical|start" →
     * 0x10 | 0x800003 = 0x800013. An unknown piece makes gravityNameToFlag throw
     * IllegalStateException.
     */
    @JvmStatic
    fun parseGravity(value: String): Int {

        // Combined hex values, e.g. START|CENTER_VERTICAL written as "0x800013" or "0x00800013",
        // match none of the single-flag cases in gravityNameToFlag, so they are caught here as
        // whole strings.
        val knownRawGravity = intArrayOf(
            Gravity.START or Gravity.CENTER_VERTICAL,
            Gravity.END or Gravity.CENTER_VERTICAL,
            Gravity.LEFT or Gravity.CENTER_VERTICAL,
            Gravity.RIGHT or Gravity.CENTER_VERTICAL,
            Gravity.TOP or Gravity.CENTER_HORIZONTAL,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
            Gravity.START or Gravity.TOP,
            Gravity.END or Gravity.TOP,
            Gravity.LEFT or Gravity.TOP,
            Gravity.RIGHT or Gravity.TOP,
            Gravity.START or Gravity.CENTER_VERTICAL,
            Gravity.END or Gravity.CENTER_VERTICAL,
            Gravity.LEFT or Gravity.CENTER_VERTICAL,
            Gravity.RIGHT or Gravity.CENTER_VERTICAL,
            Gravity.START or Gravity.BOTTOM,
            Gravity.END or Gravity.BOTTOM,
            Gravity.LEFT or Gravity.BOTTOM,
            Gravity.RIGHT or Gravity.BOTTOM
        )


        // Both padded and unpadded hex spellings are accepted for each entry.
        for (constanta in knownRawGravity) {
            val strCentralX = toResourceHex(constanta, true)
            val strCentralX2 = toResourceHex(constanta, false)
            if (value == strCentralX || value == strCentralX2) {
                return constanta
            }
        }


        val parsedGravity = value.split("|").toTypedArray()
        // -1 marks "no flag yet": the first piece is assigned and later pieces are ORed into it.
        var result = -1

        for (position in parsedGravity.indices) {
            if (result == -1) {
                result = gravityNameToFlag(parsedGravity[position])
            } else {
                result = result or gravityNameToFlag(parsedGravity[position])
            }
        }

        return if (result == -1) {
            Gravity.START or Gravity.TOP
        } else {
            result
        }
    }

    /**
     * Each flag matches its XML name or either hex spelling from toResourceHex; e.g. CENTER (0x11)
     * matches "center" or "0x11". Branches are tried in order and the first match wins. Anything
     * else throws IllegalStateException.
     */
    private fun gravityNameToFlag(s: String): Int = when (s) {
        "start", toResourceHex(Gravity.START, true), toResourceHex(
            Gravity.START,
            false
        ) -> Gravity.START

        "end", toResourceHex(Gravity.END, true), toResourceHex(Gravity.END, false) -> Gravity.END
        "center", toResourceHex(Gravity.CENTER, true), toResourceHex(
            Gravity.CENTER,
            false
        ) -> Gravity.CENTER

        "top", toResourceHex(Gravity.TOP, true), toResourceHex(Gravity.TOP, false) -> Gravity.TOP
        "bottom", toResourceHex(Gravity.BOTTOM, true), toResourceHex(
            Gravity.BOTTOM,
            false
        ) -> Gravity.BOTTOM
        "left", toResourceHex(Gravity.LEFT, true), toResourceHex(Gravity.LEFT, false) -> Gravity.LEFT
        "right", toResourceHex(Gravity.RIGHT, true), toResourceHex(
            Gravity.RIGHT,
            false
        ) -> Gravity.RIGHT

        "fill", toResourceHex(Gravity.FILL, true), toResourceHex(
            Gravity.FILL,
            false
        ) -> Gravity.FILL

        "center_vertical", toResourceHex(Gravity.CENTER_VERTICAL, true),
        toResourceHex(Gravity.CENTER_VERTICAL, false) -> Gravity.CENTER_VERTICAL

        "clip_horizontal", toResourceHex(Gravity.CLIP_HORIZONTAL, true),
        toResourceHex(Gravity.CLIP_HORIZONTAL, false) -> Gravity.CLIP_HORIZONTAL

        "center_horizontal", toResourceHex(Gravity.CENTER_HORIZONTAL, true),
        toResourceHex(Gravity.CENTER_HORIZONTAL, false) -> Gravity.CENTER_HORIZONTAL

        "fill_horizontal", toResourceHex(Gravity.FILL_HORIZONTAL, true),
        toResourceHex(Gravity.FILL_HORIZONTAL, false) -> Gravity.FILL_HORIZONTAL

        "clip_vertical", toResourceHex(Gravity.CLIP_VERTICAL, true), toResourceHex(
            Gravity.CLIP_VERTICAL,
            false
        ) -> Gravity.CLIP_VERTICAL

        "fill_vertical", toResourceHex(Gravity.FILL_VERTICAL, true), toResourceHex(
            Gravity.FILL_VERTICAL,
            false
        ) -> Gravity.FILL_VERTICAL

        else -> error("Unknown gravity: $s")
    }

    /**
     * Literals use toInt and throw NumberFormatException on bad text instead of defaulting.
     */
    @JvmStatic
    fun resolveIntegerValue(context: Context, value: String): Int =
        if (value.startsWith("@")) {
            context.resources.getInteger(resolveResourceId(context, value))
        } else {
            value.toInt()
        }

    @JvmStatic
    fun resolveResourceId(context: Context, value: String): Int {
        if (value.startsWith("@")) {
            try {
                return value.replace("@", "").toInt()
            } catch (e: NumberFormatException) {
                // not a numeric id, resolved by name below
            }
        }
        //check is selectableItemBackground
        if (value == "?selectableItemBackground" || value == "?attr/selectableItemBackground" || value == "?android:attr/selectableItemBackground") {
            // Returns the framework attribute id itself, not a resource resolved through the
            // theme.
            return android.R.attr.selectableItemBackground
        }

        // Only "?attr…" and "?android:attr…" prefixes take the theme path; the bare
        // "?selectableItemBackground" form is handled just above.
        return if (value.startsWith("?attr") || value.startsWith("?android:attr")) {
            resolveThemeAttr(context, value)
        } else {
            // "@android:drawable/btn" → type "drawable", name "btn", looked up in the framework
            // package via the ListFactory pieces split on "/".
            if (value.startsWith("@android")) {
                val parts = ListFactory.split(value, "/")
                getIdentifierAndroid(
                    context,
                    stripAndroidPrefix(ListFactory.first(parts)),
                    ListFactory.last(parts)
                )
            } else {
                // App-package lookup, e.g. "@+id/title" → type "id", name "title"; an unknown name
                // gives 0.
                val parts = ListFactory.split(value, "/")
                resolveIdentifier(
                    context,
                    stripAndroidPrefix(ListFactory.first(parts)),
                    ListFactory.last(parts)
                )
            }
        }
    }

    /**
     * Accepts the XML name or the attribute ordinal as text; unknown text and null both give
     * FIT_CENTER.
     */
    @JvmStatic
    fun parseScaleType(s: String?): ImageView.ScaleType = when (s) {
        "matrix", "0" -> ImageView.ScaleType.MATRIX
        "fitXY", "1" -> ImageView.ScaleType.FIT_XY
        "fitStart", "2" -> ImageView.ScaleType.FIT_START
        "fitCenter", "3" -> ImageView.ScaleType.FIT_CENTER
        "fitEnd", "4" -> ImageView.ScaleType.FIT_END
        "center", "5" -> ImageView.ScaleType.CENTER
        "centerCrop", "6" -> ImageView.ScaleType.CENTER_CROP
        "centerInside", "7" -> ImageView.ScaleType.CENTER_INSIDE
        else -> ImageView.ScaleType.FIT_CENTER
    }

    /**
     * Any "@" value is treated as a reference, so literal text that starts with "@" cannot be
     * passed through here.
     */
    @JvmStatic
    fun resolveString(context: Context, value: String): String =
        if (value.startsWith("@")) {
            context.resources.getString(resolveResourceId(context, value))
        } else {
            value
        }

    /**
     * "?attr/colorPrimary" becomes "<packageName>:attr/colorPrimary", while "?android:attr/…"
     * keeps its own prefix; getIdentifier then parses the full "package:type/entry" name with null
     * type and package.
     */
    private fun resolveThemeAttr(context: Context, attributeName: String): Int {
        // ?attr/colorPrimary or ?android:attr/colorPrimary
        //get string after ? symbol
        var attrName = attributeName.substring(1)
        // add package name unless android
        if (!attrName.startsWith("android")) {
            attrName = "${context.packageName}:$attrName"
        }
        val attr = context.resources.getIdentifier(attrName, null, null)
        var idVar = attr
        val typedValue = TypedValue()
        // If the theme resolves the attribute, its resourceId is returned. resourceId is 0 when
        // the theme holds a direct value rather than a reference. Otherwise the attribute id
        // itself (0 if unknown) comes back.
        if (attr != 0 && context.theme.resolveAttribute(attr, typedValue, true)) {
            idVar = typedValue.resourceId
        }
        return idVar
    }

    @JvmStatic
    fun resolveStringResource(context: Context, value: String): String =
        if (value.startsWith("@string") || value.startsWith("@android:string")) {
            context.getString(resolveResourceId(context, value))
        } else {
            value
        }

    /**
     * Names in either order or the hex flag values are accepted; anything else, null included, is
     * NORMAL.
     */
    @JvmStatic
    fun parseTextStyle(s: String?): Int = when (s) {
        "bold", "0x1" -> Typeface.BOLD
        "italic", "0x2" -> Typeface.ITALIC
        "italic|bold", "bold|italic", "0x3" -> Typeface.BOLD_ITALIC
        else -> Typeface.NORMAL
    }

    @JvmStatic
    fun resolveViewId(context: Context?, value: String): Int {
        if (value.startsWith("@")) {
            try {
                return value.replace("@", "").toInt()
            } catch (e: NumberFormatException) {
                // not a numeric id, resolved by name below
            }
        }
        if (value == "@id/ds_metadata_id" || value == "@+id/ds_metadata_id") {
            return R.id.b
        }
        return if (value == "@id/ds_back_button_id" || value == "@+id/ds_back_button_id") {
            R.id.a
        } else {
            if (value == "@id/ds_step_indicator_id" || value == "@+id/ds_step_indicator_id") {
                R.id.l
            } else {
                ViewIdRegistry.instance.find(value)
            }
        }
    }

    /**
     * The numeric forms are ordinals, not the View constants: "1" → INVISIBLE (4) and "2" → GONE
     * (8). Unknown text and null mean VISIBLE.
     */
    @JvmStatic
    fun parseVisibility(s: String?): Int = when (s) {
        "visible", "0" -> View.VISIBLE
        "invisible", "1" -> View.INVISIBLE
        "gone", "2" -> View.GONE
        else -> View.VISIBLE
    }

    // ------------------------------------------------------------------ //
    // Color parsing
    // ------------------------------------------------------------------ //

    /**
     * Expands shortcut hex colors to a full form and delegates to
     * [Color.parseColor].
     *
     * Supported forms:
     *   #RGB                → #RRGGBB
     *   1, 2, 4 or 5 digits → left-padded with zeros to 6 digits
     *   7 digits            → left-padded with a zero to 8 digits
     *   #RRGGBB             → pass-through
     *   #AARRGGBB           → pass-through
     */
    @JvmStatic
    fun parseHexColor(value: String): Int {

        // Throws IllegalStateException when the "#" is missing; resolveColor tests for "#" before
        // calling.
        check(
            value.startsWith("#"),
            { "Hex color should start with #, please check that before the call to this method: $value" }
        )

        // Without this special case "#0" would take the length-2 branch and become "#000000",
        // opaque black, instead of transparent.
        if ("#0" == value) {
            return Color.TRANSPARENT
        }

        val prepared: String
        // Lengths include the "#". Examples: "#5" → "#000005", "#ab" → "#0000ab", "#f0a" →
        // "#ff00aa", "#abcd" → "#00abcd", "#abcde" → "#0abcde", "#1234567" → "#01234567". Other
        // lengths throw.
        when (value.length) {

            2 -> {
                prepared = "#00000" + value.replace("#", "")
            }

            3 -> {
                prepared = "#0000" + value.replace("#", "")
            }

            4 -> {
                val r = value[1]
                val g = value[2]
                val b = value[3]

                prepared = "#$r" + "$r" + "$g" + "$g" + "$b" + "$b"

            }

            5 -> {
                prepared = "#00" + value.replace("#", "")
            }

            6 -> {
                prepared = "#0" + value.replace("#", "")
            }

            7 -> { // #RRGGBB
                prepared = value
            }

            8 -> {
                prepared = "#0" + value.replace("#", "")
            }

            9 -> {
                prepared = value
            }

            else -> {
                error("Unknown color from value: $value")
            }
        }

        // Color.parseColor throws IllegalArgumentException for non-hex characters left in the
        // prepared string.
        return Color.parseColor(prepared)

    }


    // ------------------------------------------------------------------ //
    //  Unit conversions
    // ------------------------------------------------------------------ //

    fun spToPx(context: Context, sp: Float): Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            sp,
            context.resources.displayMetrics
        ).toInt()

    /**
     * applyDimension scales by display density (spToPx uses the font-scaled density), and toInt
     * truncates, so 1.5dp at density 1.5 = 2.25 → 2.
     */
    fun dpToPx(context: Context, dp: Float): Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.resources.displayMetrics
        ).toInt()

    /**
     * Looks up in the app's own package; an unknown name gives 0, and any exception is also turned
     * into 0.
     */
    fun resolveIdentifier(context: Context, defType: String?, name: String?): Int =
        try {
            context.resources.getIdentifier(name, defType, context.packageName)
        } catch (e: Exception) {
            0
        }


}
