/*
 * Renders a label component into a PLYTextView and fills its text from a subscription plan. draw()
 * applies the component style: color, size, a font looked up first among font resources and then
 * in the asset tree, weight, padding and gravity. It calls updateText() again when the component
 * state has changed since the previous draw. setup() and those redraws run updateText() in a
 * coroutine, which picks the intro text or the plain text and resolves placeholders through
 * computeText and fillProductInfo. It then lays whole-text and per-highlight spans over the result
 * through setSpan, which clamps ranges that run past the text.
 */
package io.fenteno.views.template.children

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.AlignmentSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.annotation.WorkerThread
import androidx.core.content.res.ResourcesCompat

import internal.extensions.display.views.ComponentLayoutUtils

import io.fenteno.R
import io.fenteno.common.deviceType
import io.fenteno.common.plyPaywallString
import io.fenteno.ext.ComponentState
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.PLYLogger
import io.fenteno.ext.Fenteno
import io.fenteno.models.PLYPlan
import io.fenteno.views.template.models.Label
import io.fenteno.views.template.views.PLYTextView

import java.io.File
import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.math.roundToInt

class LabelView(override val context: Context, override val component: Label) : ChildView(context, component) {

    override val view = PLYTextView(context)

    @SuppressLint("RtlHardcoded")
    override fun draw() {
        super.draw()

        val style = component.style()

        // In the normal state the text color is set to black before any style color below, so it
        // ends up black unless style.color overrides it.
        if (component.state == ComponentState.normal) {
            view.setTextColor(Color.BLACK)
            view.gravity = Gravity.CENTER
        }

        style.color?.let {
            view.setTextColor(ComponentLayoutUtils.parseColor(it, Color.BLACK))
        }

        // The TextView textSize setter takes scaled pixels (sp), so the font size from the style
        // is treated as sp.
        style.font?.size?.let { view.textSize = it.toFloat() }

        // Empty font names are skipped. getIdentifier returns 0 when no font resource has that
        // name, and getFont then throws, which sends the lookup to the asset search. If that
        // search finds nothing or loading fails, the coroutine ends and the current typeface is
        // kept.
        style.font?.name?.takeIf { it.isNotEmpty() }?.let { fontName ->
            launch {
                var typeface: Typeface? = null
                val fontId = context.resources.getIdentifier(
                    fontName,
                    "font",
                    context.packageManager.getPackageInfo(context.packageName, 0).packageName
                )
                try {
                    typeface = ResourcesCompat.getFont(context, fontId)
                } catch (e: Exception) {
                    try {
                        // The asset tree walk runs on the Default dispatcher, matching the worker
                        // thread annotation on findFontInAssets.
                        val fontPath = withContext(Dispatchers.Default) {
                            findFontInAssets("", fontName)
                        } ?: return@launch
                        typeface = Typeface.createFromAsset(context.assets, fontPath)
                    } catch (e: Exception) {
                        return@launch
                    }
                }
                // Font padding is turned off only when a custom typeface was actually loaded.
                typeface?.let {
                    view.typeface = it
                    view.includeFontPadding = false
                }
            }
        }

        style.font?.weight?.let {
            // On P and later weights map to numeric font weights through getTypeFace. Older
            // releases have no weighted create, so each weight maps to a named sans-serif family
            // or to the bold and italic styles of the current typeface. Unknown weights keep the
            // current typeface.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                view.typeface = getTypeFace(it, view)
            } else {
                view.typeface = when (it) {
                    "italic" -> Typeface.create(view.typeface, Typeface.ITALIC)
                    "medium" -> Typeface.create("sans-serif-medium", Typeface.NORMAL)
                    "bold" -> Typeface.create(view.typeface, Typeface.BOLD)
                    "thin" -> Typeface.create("sans-serif-thin", Typeface.NORMAL)
                    "black" -> Typeface.create("sans-serif-black", Typeface.BOLD)
                    "heavy" -> Typeface.create("sans-serif-black", Typeface.NORMAL)
                    "light" -> Typeface.create("sans-serif-light", Typeface.NORMAL)
                    "regular" -> Typeface.create("sans-serif", Typeface.NORMAL)
                    "semibold" -> Typeface.create("sans-serif-medium", Typeface.BOLD)
                    "ultralight" -> Typeface.create("sans-serif-thin", Typeface.NORMAL)
                    else -> view.typeface
                }
            }
        }

        (style.padding ?: component.defaultStyle().padding)?.takeIf { it > 0.0f }?.let {
            // The same padding is used on all four sides, converted by ComponentLayoutUtils.px and
            // rounded. A missing, zero or negative value leaves the existing padding untouched.
            view.setPaddingRelative(
                ComponentLayoutUtils.px(it).roundToInt(),
                ComponentLayoutUtils.px(it).roundToInt(),
                ComponentLayoutUtils.px(it).roundToInt(),
                ComponentLayoutUtils.px(it).roundToInt()
            )
        }

        // natural and start, and also unnatural and end, follow the layout direction. left and
        // right are absolute, which is why the RTL lint warning is suppressed on draw(). Any other
        // value, or none, centers the text.
        view.gravity = when (style.alignment ?: component.defaultStyle().alignment) {
            "natural", "start" -> Gravity.START or Gravity.CENTER_VERTICAL
            "unnatural", "end" -> Gravity.END or Gravity.CENTER_VERTICAL
            "left" -> Gravity.LEFT or Gravity.CENTER_VERTICAL
            "right" -> Gravity.RIGHT or Gravity.CENTER_VERTICAL
            else -> Gravity.CENTER
        }

        // The text is rebuilt only when a previous state exists and differs from the current one.
        // A null previousState skips the update here.
        previousState?.let {
            if (it != component.state) {
                updateText()
            }
        }
    }

    @WorkerThread
    fun findFontInAssets(path: String, fontName: String): String? {
        val filesList = try {
            // A null listing returns null. An IOException gives an empty array, so the loop is
            // skipped and the method returns null.
            context.assets.list(path)
        } catch (e: IOException) {
            // handle exception if not able to translate path to directory
            arrayOf()
        } ?: return null

        for (filePath in filesList) {
            // EX : abc.ttf, fnt, file
            val fullPath = if (path.isNotBlank()) "$path${File.separator}$filePath" else filePath

            // EX : abc.ttf -> should only take abc
            val fileNameWithoutExtension = filePath.split(".")[0]
            if (fileNameWithoutExtension == fontName) {
                return fullPath
            }

            // Not the font yet, but maybe under this folder, so lets dig !
            if (!filePath.contains(".")) {
                val searchResult = findFontInAssets(fullPath, fontName)

                // TOP level happens multiple times within the for loop, so only fails
                // when no file path is found so **null**
                val atTopLevel = path.isEmpty()
                // Below the top level, the result of the first dotless entry is returned as is,
                // even when it is null, so the rest of that folder is not checked. At the top
                // level a null result lets the loop go on to the next entry.
                if (!atTopLevel || searchResult != null) return searchResult
            }
        }

        return null
    }


    suspend fun fillProductInfo(string: String?, plan: PLYPlan): String {
        // A null template yields an empty string.
        if (string == null) return ""
        // Free trial takes priority over an introductory price, which takes priority over the
        // regular period. The same order picks the intro price, where a free trial shows the
        // localized free string.
        val introDuration = if (plan.hasFreeTrial()) plan.localizedTrialDuration() else if (plan.hasIntroductoryPrice()) plan.localizedIntroductoryDuration() else plan.localizedPeriod()
        val introPrice = if (plan.hasFreeTrial()) context.plyPaywallString(R.string.ply_price_free) else if (plan.hasIntroductoryPrice()) plan.localizedFullIntroductoryPrice() else plan.localizedFullPrice()
        // The group captures the plan identifier, for example annual from
        // {{PRICE_COMPARISON(annual)}}. Only the first match's identifier is looked up, and every
        // occurrence is later replaced with that one plan's value.
        val priceComparisonRegex = Regex("""\{\{PRICE_COMPARISON\(([^}]+)\)\}\}""")
        val priceComparison = try {
            // With no match the identifier is empty. Any exception from the lookup turns the
            // comparison plan into null.
            val planIdentifier = priceComparisonRegex.find(string, 0)?.groupValues?.getOrNull(1) ?: ""
            Fenteno.plan(planIdentifier)
        } catch (e: Exception) { null }
        val percentageComparisonRegex = Regex("""\{\{PERCENTAGE_COMPARISON\(([^}]+)\)\}\}""")
        val percentageComparison = try {
            val planIdentifier = percentageComparisonRegex.find(string, 0)?.groupValues?.getOrNull(1) ?: ""
            Fenteno.plan(planIdentifier)
        } catch (e: Exception) { null }
        val discountPercentageRegex = Regex("""\{\{DISCOUNT_PERCENTAGE\(([^}]+)\)\}\}""")
        val discountPercentage = try {
            val planIdentifier = discountPercentageRegex.find(string, 0)?.groupValues?.getOrNull(1) ?: ""
            Fenteno.plan(planIdentifier)
        } catch (e: Exception) { null }
        val raisePercentageRegex = Regex("""\{\{RAISE_PERCENTAGE\(([^}]+)\)\}\}""")
        val raisePercentage = try {
            val planIdentifier = raisePercentageRegex.find(string, 0)?.groupValues?.getOrNull(1) ?: ""
            Fenteno.plan(planIdentifier)
        } catch (e: Exception) { null }
        // Placeholders filled from this plan
        var result = string
        // Fixed placeholders are replaced literally in every occurrence, using values taken from
        // the given plan.
        result = result.replace("{{INTRO_DURATION}}", introDuration)
        result = result.replace("{{INTRO_PRICE}}", introPrice)
        result = result.replace("{{INTRO_AMOUNT}}", plan.localizedIntroductoryPrice())
        result = result.replace("{{INTRO_PERIOD}}", plan.localizedIntroductoryPeriod())
        result = result.replace("{{PRICE}}", plan.localizedFullPrice())
        result = result.replace("{{AMOUNT}}", plan.localizedPrice())
        result = result.replace("{{PERIOD}}", plan.localizedPeriod())
        result = result.replace("{{DURATION}}", plan.localizedDuration())
        result = result.replace("{{DAILY_AMOUNT}}", plan.dailyEquivalentPrice())
        result = result.replace("{{WEEKLY_AMOUNT}}", plan.weeklyEquivalentPrice())
        result = result.replace("{{MONTHLY_AMOUNT}}", plan.monthlyEquivalentPrice())
        result = result.replace("{{YEARLY_AMOUNT}}", plan.yearlyEquivalentPrice())
        // Durations are rounded to the nearest whole number, so 30.4 days becomes 30. A null
        // duration becomes an empty string.
        result = result.replace("{{DAYS_DURATION}}", plan.durationInDays()?.roundToInt()?.toString() ?: "")
        result = result.replace("{{WEEKS_DURATION}}", plan.durationInWeeks()?.roundToInt()?.toString() ?: "")
        result = result.replace("{{MONTHS_DURATION}}", plan.durationInMonths()?.roundToInt()?.toString() ?: "")
        result = result.replace("{{QUARTERS_DURATION}}", plan.durationInQuarters()?.roundToInt()?.toString() ?: "")
        result = result.replace("{{YEARS_DURATION}}", plan.durationInYears()?.roundToInt()?.toString() ?: "")

        // Placeholders comparing this plan with another one
        result = priceComparisonRegex.replace(result, plan.priceDifference(priceComparison))
        result = percentageComparisonRegex.replace(result, plan.priceDifferencePercentage(percentageComparison))
        result = discountPercentageRegex.replace(result, plan.discountPercentage(discountPercentage))
        result = raisePercentageRegex.replace(result, plan.raisePercentage(raisePercentage))

        // Any placeholder still left, such as {{UNKNOWN}}, becomes a dash.
        result = Regex("""\{\{[^}]*\}\}""").replace(result, "-")

        return result
    }

    @RequiresApi(Build.VERSION_CODES.P)
    fun getTypeFace(weight: String, label: TextView): Typeface {
        return when (weight) {
            "italic" -> Typeface.create(label.typeface, 400, true)
            "medium" -> Typeface.create(label.typeface, 500, false)
            "bold" -> Typeface.create(label.typeface, 700, false)
            "thin" -> Typeface.create(label.typeface, 200, false)
            "black" -> Typeface.create(label.typeface, 900, false)
            "heavy" -> Typeface.create(label.typeface, 800, false)
            "light" -> Typeface.create(label.typeface, 300, false)
            "regular" -> Typeface.create(label.typeface, 400, false)
            "semibold" -> Typeface.create(label.typeface, 600, false)
            "ultralight" -> Typeface.create(label.typeface, 100, false)
            else -> label.typeface
        }
    }

    /**
     * Spans are inclusive at the start and exclusive at the end. If the range is out of bounds,
     * the span is retried up to the end of the text: with a length of 10 and a range of 5 to 15,
     * it covers 5 to 10. If the retry also fails, for example when start is past the end, the
     * error is only logged.
     */
    fun setSpan(spannable: Spannable, span: Any, start: Int, end: Int) {
        try {
            spannable.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        } catch (exception: IndexOutOfBoundsException) {
            try {
                spannable.setSpan(span, start, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                PLYLogger.e("Unable to apply ${span::class.java.simpleName} in range $start to $end so we apply until end of text", exception)
            } catch (retryException: Exception) {
                PLYLogger.e("Unable to apply ${span::class.java.simpleName} in range $start to $end", retryException)
            }
        } catch (exception: Exception) {
            PLYLogger.e("Unable to apply ${span::class.java.simpleName}", exception)
        }
    }

    private suspend fun computeText(string: String, plan: PLYPlan?): Spannable {
        // Without a plan every placeholder becomes a dash, and five HTML entities are decoded,
        // with &amp; handled first. A plan-filled string gets no entity decoding.
        if (plan == null) {

            var newString = string

            newString = Regex("""\{\{[^}]*\}\}""").replace(newString, "-")

            newString = newString
                .replace("&amp;", "&")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&apos;", "'")

            return SpannableString(newString)
        }

        // A SpannableStringBuilder is returned, so the spans added in updateText attach to the
        // filled text.
        val builder = SpannableStringBuilder()

        builder.append(fillProductInfo(string, plan))

        return builder
    }

    override fun setup(parent: ViewGroup) {
        super.setup(parent)
        // The text is built after the base setup, inside a coroutine, so it appears once
        // updateText finishes.
        updateText()
    }

    /**
     * Returns the Job so callers can wait for or cancel the text build. The resolved plan is
     * registered with PLYEvent before the text is computed.
     */
    fun updateText(): Job = launch {
        val plan = component.plan()
        plan?.let { PLYEvent.addPlan(it) }
        // introText is used only when it is not blank and the plan has an introductory price or a
        // free trial. Otherwise text is used, and null becomes an empty string.
        val string = (if (!component.introText.isNullOrBlank() && plan !== null && (plan.hasIntroductoryPrice() || plan.hasFreeTrial())) component.introText else component.text) ?: ""
        val spannable = computeText(string, plan)


        // Whole-text strike and underline apply whenever the style field is non-null, whatever its
        // value.
        if (component.style().strike != null) {
            setSpan(spannable, StrikethroughSpan(), 0, spannable.length)
        }
        if (component.style().underline != null) {
            setSpan(spannable, UnderlineSpan(), 0, spannable.length)
        }

        component.highlights?.let { highlights ->
            for (highlight in highlights) {
                val range = highlight.range
                // A highlight without a range gets no spans, but its action still enables link
                // movement below.
                if (range != null) {
                    // The clickable span starts the highlight's action in this view's coroutine
                    // scope. updateDrawState makes link and background colors transparent and
                    // drops the underline, so the range looks like plain text.
                    setSpan(spannable, object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            highlight.action?.let {
                                this@LabelView.launch { startAction(highlight.action) }
                            }
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            // Transparent link and background colors
                            ds.linkColor = Color.parseColor("#00FFFFFF")
                            ds.bgColor = Color.parseColor("#00FFFFFF")
                            ds.isUnderlineText =
                                false // remove underline on links set with an action
                        }
                    }, range.start, range.end)
                    // A transparent highlight color hides the tap highlight on the clickable
                    // range.
                    view.highlightColor = Color.parseColor("#00FFFFFF")

                    highlight.style().font?.let { font ->
                        font.size?.let {
                            setSpan(
                                spannable,
                                AbsoluteSizeSpan(it.toFloat().toInt(), true),
                                range.start,
                                range.end
                            )
                        }
                        font.weight?.let { weight ->
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                val typeFace = getTypeFace(weight, view)
                                setSpan(spannable, TypefaceSpan(typeFace), range.start, range.end)
                            } else {
                                // Before P only italic and bold have a StyleSpan equivalent. Other
                                // weights add no span.
                                val style = when (weight) {
                                    "italic" -> Typeface.ITALIC
                                    "bold" -> Typeface.BOLD
                                    else -> null
                                }
                                style?.let {
                                    setSpan(spannable, StyleSpan(style), range.start, range.end)
                                }
                            }

                        }
                    }
                    highlight.style().color?.let {
                        setSpan(
                            spannable,
                            ForegroundColorSpan(ComponentLayoutUtils.parseColor(it, Color.BLACK)),
                            range.start,
                            range.end
                        )
                    }
                    if (highlight.style().strike != null) {
                        setSpan(spannable, StrikethroughSpan(), range.start, range.end)
                    }
                    if (highlight.style().underline != null) {
                        setSpan(spannable, UnderlineSpan(), range.start, range.end)
                    }
                    highlight.style().alignment?.let {
                        // right maps to the opposite alignment and center to centered. Anything
                        // else uses normal alignment, so the result follows the layout direction.
                        setSpan(
                            spannable,
                            when (it) {
                                "right" -> AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE)
                                "center" -> AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER)
                                else -> AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL)
                            }, range.start, range.end
                        )
                    }
                }
                if (highlight.action != null) {
                    // LinkMovementMethod is what lets the ClickableSpan receive taps.
                    view.movementMethod = LinkMovementMethod.getInstance()
                    if (context.deviceType == "TV") {
                        handleFocusForTv(component)
                        // On TV the label is focusable only when it is visible (alpha is not 0)
                        // and focusable is not explicitly false, so a null focusable counts as
                        // focusable.
                        view.isFocusable = component.style().alpha != 0f && component.focusable != false
                        view.isFocusableInTouchMode = component.style().alpha != 0f && component.focusable != false
                    }
                }
            }
        }
        // The text is assigned only after all spans are in place, and multi-line display is
        // allowed.
        view.text = spannable
        view.isSingleLine = false
    }
}
