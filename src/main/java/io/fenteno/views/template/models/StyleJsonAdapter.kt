/*
 * Converts Style to and from a JSON object whose keys are snake_case forms of its properties.
 * fromJson walks the object once. It matches each key against options by index, stores the parsed
 * value in a local variable, raises a matching flag and skips any key it does not know. Only after
 * the whole object is read does it build a Style and copy in the values whose flags are set, so
 * absent keys keep Style's own defaults. toJson writes all 27 keys back in the same order, through
 * the same shared per-type adapters.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class StyleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Style>() {
  /**
   * Key names in the exact order that selectName reports as indexes 0 to 26 in fromJson. A key's
   * position here is the number of the branch that handles it, so inserting or reordering a name
   * means renumbering every later branch. Matching is exact, so "Alpha" or "alpha " counts as
   * unknown and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("alignment", "alpha",
      "background_color", "background_gradient", "border_color", "border_gradient", "border_width",
      "color", "content_mode", "corner_radius", "font", "h_align", "height", "max_height",
      "max_width", "min_height", "min_width", "padding", "proportion", "selected_color", "size",
      "strike", "thickness", "unselected_color", "underline", "v_align", "width")

  /**
   * One adapter serves all eighteen string-valued keys, including height, width and the min/max
   * sizes. The third argument only labels the property in Moshi's error messages, so sharing the
   * adapter across keys does not change how values are read.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "alignment")

  /**
   * Shared by the five Float keys: alpha, border_width, corner_radius, padding and thickness.
   * Unlike proportion, their numbers are narrowed to Float precision.
   */
  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.java,
      emptySet(), "alpha")

  /**
   * Used for both background_gradient and border_gradient, so both keys accept and produce the
   * same JSON shape.
   */
  private val nullableBackgroundGradientAdapter: JsonAdapter<BackgroundGradient?> =
      moshi.adapter(BackgroundGradient::class.java, emptySet(), "backgroundGradient")

  private val nullableFontAdapter: JsonAdapter<Font?> = moshi.adapter(Font::class.java, emptySet(),
      "font")

  /**
   * Only proportion is read as Double.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.java,
      emptySet(), "proportion")

  override fun toString(): String = "GeneratedJsonAdapter(Style)"

  /**
   * Parses one JSON object into a Style. Each property has a value variable and a Set flag, both
   * created fresh for each call, so no parse state is kept in the adapter's fields.
   */
  override fun fromJson(reader: JsonReader): Style {
    // The flag separates an absent key from an explicit null. {"alignment": null} sets alignment
    // to null with alignmentSet true, while {} leaves alignmentSet false so the Style default
    // survives.
    var alignment: String? = null
    var alignmentSet: Boolean = false

    var alpha: Float? = null
    var alphaSet: Boolean = false

    var backgroundColor: String? = null
    var backgroundColorSet: Boolean = false

    var backgroundGradient: BackgroundGradient? = null
    var backgroundGradientSet: Boolean = false

    var borderColor: String? = null
    var borderColorSet: Boolean = false

    var borderGradient: BackgroundGradient? = null
    var borderGradientSet: Boolean = false

    var borderWidth: Float? = null
    var borderWidthSet: Boolean = false

    var color: String? = null
    var colorSet: Boolean = false

    var contentMode: String? = null
    var contentModeSet: Boolean = false

    var cornerRadius: Float? = null
    var cornerRadiusSet: Boolean = false

    var font: Font? = null
    var fontSet: Boolean = false

    var hAlign: String? = null
    var hAlignSet: Boolean = false

    var height: String? = null
    var heightSet: Boolean = false

    var maxHeight: String? = null
    var maxHeightSet: Boolean = false

    var maxWidth: String? = null
    var maxWidthSet: Boolean = false

    var minHeight: String? = null
    var minHeightSet: Boolean = false

    var minWidth: String? = null
    var minWidthSet: Boolean = false

    var padding: Float? = null
    var paddingSet: Boolean = false

    var proportion: Double? = null
    var proportionSet: Boolean = false

    var selectedColor: String? = null
    var selectedColorSet: Boolean = false

    var size: String? = null
    var sizeSet: Boolean = false

    var strike: String? = null
    var strikeSet: Boolean = false

    var thickness: Float? = null
    var thicknessSet: Boolean = false

    var unSelectedColor: String? = null
    var unSelectedColorSet: Boolean = false

    var underline: String? = null
    var underlineSet: Boolean = false

    var vAlign: String? = null
    var vAlignSet: Boolean = false

    var width: String? = null
    var widthSet: Boolean = false

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for a name not listed. If a key
      // appears twice, its branch runs twice and the later value wins.
      when (reader.selectName(options)) {
        0 -> {
          alignment = nullableStringAdapter.fromJson(reader)
          alignmentSet = true
        }
        1 -> {
          alpha = nullableFloatAdapter.fromJson(reader)
          alphaSet = true
        }
        2 -> {
          backgroundColor = nullableStringAdapter.fromJson(reader)
          backgroundColorSet = true
        }
        3 -> {
          backgroundGradient = nullableBackgroundGradientAdapter.fromJson(reader)
          backgroundGradientSet = true
        }
        4 -> {
          borderColor = nullableStringAdapter.fromJson(reader)
          borderColorSet = true
        }
        5 -> {
          borderGradient = nullableBackgroundGradientAdapter.fromJson(reader)
          borderGradientSet = true
        }
        6 -> {
          borderWidth = nullableFloatAdapter.fromJson(reader)
          borderWidthSet = true
        }
        7 -> {
          color = nullableStringAdapter.fromJson(reader)
          colorSet = true
        }
        8 -> {
          contentMode = nullableStringAdapter.fromJson(reader)
          contentModeSet = true
        }
        9 -> {
          cornerRadius = nullableFloatAdapter.fromJson(reader)
          cornerRadiusSet = true
        }
        10 -> {
          font = nullableFontAdapter.fromJson(reader)
          fontSet = true
        }
        11 -> {
          hAlign = nullableStringAdapter.fromJson(reader)
          hAlignSet = true
        }
        12 -> {
          height = nullableStringAdapter.fromJson(reader)
          heightSet = true
        }
        13 -> {
          maxHeight = nullableStringAdapter.fromJson(reader)
          maxHeightSet = true
        }
        14 -> {
          maxWidth = nullableStringAdapter.fromJson(reader)
          maxWidthSet = true
        }
        15 -> {
          minHeight = nullableStringAdapter.fromJson(reader)
          minHeightSet = true
        }
        16 -> {
          minWidth = nullableStringAdapter.fromJson(reader)
          minWidthSet = true
        }
        17 -> {
          padding = nullableFloatAdapter.fromJson(reader)
          paddingSet = true
        }
        18 -> {
          proportion = nullableDoubleAdapter.fromJson(reader)
          proportionSet = true
        }
        19 -> {
          selectedColor = nullableStringAdapter.fromJson(reader)
          selectedColorSet = true
        }
        20 -> {
          size = nullableStringAdapter.fromJson(reader)
          sizeSet = true
        }
        21 -> {
          strike = nullableStringAdapter.fromJson(reader)
          strikeSet = true
        }
        22 -> {
          thickness = nullableFloatAdapter.fromJson(reader)
          thicknessSet = true
        }
        23 -> {
          unSelectedColor = nullableStringAdapter.fromJson(reader)
          unSelectedColorSet = true
        }
        24 -> {
          underline = nullableStringAdapter.fromJson(reader)
          underlineSet = true
        }
        25 -> {
          vAlign = nullableStringAdapter.fromJson(reader)
          vAlignSet = true
        }
        26 -> {
          width = nullableStringAdapter.fromJson(reader)
          widthSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both skips are needed: skipName alone would leave the value as the next token, and the
          // following selectName would fail on it. Nested objects or arrays are skipped whole.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace; the loop above stops once hasNext reports no further names.
    reader.endObject()
    // Style must be constructible with no arguments and expose mutable properties. Its initial
    // values are the defaults that absent keys keep.
    val result = Style()
    // Each line writes the parsed value only when its flag is set; otherwise it reassigns the
    // current value, leaving it unchanged. For example, input {"alpha": 0.5} changes alpha to 0.5
    // and leaves the other 26 properties as Style() created them.
    result.alignment = if (alignmentSet) alignment else result.alignment
    result.alpha = if (alphaSet) alpha else result.alpha
    result.backgroundColor = if (backgroundColorSet) backgroundColor else result.backgroundColor
    result.backgroundGradient = if (backgroundGradientSet) backgroundGradient else
        result.backgroundGradient
    result.borderColor = if (borderColorSet) borderColor else result.borderColor
    result.borderGradient = if (borderGradientSet) borderGradient else result.borderGradient
    result.borderWidth = if (borderWidthSet) borderWidth else result.borderWidth
    result.color = if (colorSet) color else result.color
    result.contentMode = if (contentModeSet) contentMode else result.contentMode
    result.cornerRadius = if (cornerRadiusSet) cornerRadius else result.cornerRadius
    result.font = if (fontSet) font else result.font
    result.hAlign = if (hAlignSet) hAlign else result.hAlign
    result.height = if (heightSet) height else result.height
    result.maxHeight = if (maxHeightSet) maxHeight else result.maxHeight
    result.maxWidth = if (maxWidthSet) maxWidth else result.maxWidth
    result.minHeight = if (minHeightSet) minHeight else result.minHeight
    result.minWidth = if (minWidthSet) minWidth else result.minWidth
    result.padding = if (paddingSet) padding else result.padding
    result.proportion = if (proportionSet) proportion else result.proportion
    result.selectedColor = if (selectedColorSet) selectedColor else result.selectedColor
    result.size = if (sizeSet) size else result.size
    result.strike = if (strikeSet) strike else result.strike
    result.thickness = if (thicknessSet) thickness else result.thickness
    result.unSelectedColor = if (unSelectedColorSet) unSelectedColor else result.unSelectedColor
    result.underline = if (underlineSet) underline else result.underline
    result.vAlign = if (vAlignSet) vAlign else result.vAlign
    result.width = if (widthSet) width else result.width
    return result
  }

  /**
   * Writes every property, null or not, in the same key order as options, so a Style passed
   * through toJson and then fromJson comes back with the same keys.
   */
  override fun toJson(writer: JsonWriter, value_: Style?) {
    if (value_ == null) {
      // Only the top-level Style must be non-null. Null properties below it are handed to their
      // own adapters.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("alignment")
    nullableStringAdapter.toJson(writer, value_.alignment)

    writer.name("alpha")
    nullableFloatAdapter.toJson(writer, value_.alpha)

    writer.name("background_color")
    nullableStringAdapter.toJson(writer, value_.backgroundColor)

    writer.name("background_gradient")
    nullableBackgroundGradientAdapter.toJson(writer, value_.backgroundGradient)

    writer.name("border_color")
    nullableStringAdapter.toJson(writer, value_.borderColor)

    writer.name("border_gradient")
    nullableBackgroundGradientAdapter.toJson(writer, value_.borderGradient)

    writer.name("border_width")
    nullableFloatAdapter.toJson(writer, value_.borderWidth)

    writer.name("color")
    nullableStringAdapter.toJson(writer, value_.color)

    writer.name("content_mode")
    nullableStringAdapter.toJson(writer, value_.contentMode)

    writer.name("corner_radius")
    nullableFloatAdapter.toJson(writer, value_.cornerRadius)

    writer.name("font")
    nullableFontAdapter.toJson(writer, value_.font)

    writer.name("h_align")
    nullableStringAdapter.toJson(writer, value_.hAlign)

    writer.name("height")
    nullableStringAdapter.toJson(writer, value_.height)

    writer.name("max_height")
    nullableStringAdapter.toJson(writer, value_.maxHeight)

    writer.name("max_width")
    nullableStringAdapter.toJson(writer, value_.maxWidth)

    writer.name("min_height")
    nullableStringAdapter.toJson(writer, value_.minHeight)

    writer.name("min_width")
    nullableStringAdapter.toJson(writer, value_.minWidth)

    writer.name("padding")
    nullableFloatAdapter.toJson(writer, value_.padding)

    writer.name("proportion")
    nullableDoubleAdapter.toJson(writer, value_.proportion)

    writer.name("selected_color")
    nullableStringAdapter.toJson(writer, value_.selectedColor)

    writer.name("size")
    nullableStringAdapter.toJson(writer, value_.size)

    writer.name("strike")
    nullableStringAdapter.toJson(writer, value_.strike)

    writer.name("thickness")
    nullableFloatAdapter.toJson(writer, value_.thickness)

    // The property is spelled unSelectedColor but its key is unselected_color, the same string as
    // options index 23. Both places must stay in step for round-trips.
    writer.name("unselected_color")
    nullableStringAdapter.toJson(writer, value_.unSelectedColor)

    writer.name("underline")
    nullableStringAdapter.toJson(writer, value_.underline)

    writer.name("v_align")
    nullableStringAdapter.toJson(writer, value_.vAlign)

    writer.name("width")
    nullableStringAdapter.toJson(writer, value_.width)

    // Closes the object opened by beginObject, matching the endObject call that fromJson expects
    // when reading.
    writer.endObject()
  }
}
