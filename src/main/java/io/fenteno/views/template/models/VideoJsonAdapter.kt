/*
 * Converts between JSON objects and Video instances with Moshi, mapping snake_case keys such as
 * video_url and on_tap onto Video's properties. fromJson records which of the three constructor
 * arguments appeared in a bit mask. It then builds through the plain constructor or a reflectively
 * found defaults constructor, and assigns the other properties only when their keys were read.
 * toJson writes the same nine keys with the same per-type adapters, which are resolved once from
 * the Moshi instance.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import io.fenteno.ext.ComponentState
import java.lang.reflect.Constructor

internal class VideoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Video>() {
  /**
   * Positions here are the indices selectName returns, so each branch in fromJson depends on this
   * order; reordering means renumbering the branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("video_url", "is_muted",
      "content_mode", "on_tap", "expand_to_fill", "focusable", "type", "state", "styles")

  /**
   * Shared by video_url and content_mode in both directions.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      setOf(), "videoUrl")

  /**
   * Boxed Boolean so JSON null maps to null; one instance serves is_muted, expand_to_fill and
   * focusable.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      setOf(), "isMuted")

  private val nullableActionAdapter: JsonAdapter<Action?> = moshi.adapter(Action::class.java,
      setOf(), "action")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(),
      "type")

  private val componentStateAdapter: JsonAdapter<ComponentState> =
      moshi.adapter(ComponentState::class.java, setOf(), "state")

  private val nullableMapOfStringStyleAdapter: JsonAdapter<Map<String, Style>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Style::class.java),
      setOf(), "styles")

  @Volatile
  private var constructorRef: Constructor<Video>? = null

  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Video").append(')') }

  override fun fromJson(reader: JsonReader): Video {
    var videoUrl: String? = null
    var isMuted: Boolean? = null
    var contentMode: String? = null
    var action: Action? = null
    var expandToFill: Boolean? = null
    var focusable: Boolean? = null
    var type: String? = null
    var state: ComponentState? = null
    var styles: Map<String, Style>? = null

    // Only the low three bits (video_url, is_muted, content_mode) are ever cleared; a bit still
    // set tells the defaults constructor to use Video's default for that argument.
    var mask = 0b111111111
    // Presence flags let an explicit JSON null overwrite a property while an absent key keeps
    // Video's initial value.
    var actionSet = false
    var expandToFillSet = false
    var focusableSet = false
    var stylesSet = false

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys and their values are skipped; a repeated known key overwrites the earlier
          // value.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          videoUrl = nullableStringAdapter.fromJson(reader)
          mask = mask and 0b111111110
        }
        1 -> {
          isMuted = nullableBooleanAdapter.fromJson(reader)
          mask = mask and 0b111111101
        }
        2 -> {
          contentMode = nullableStringAdapter.fromJson(reader)
          mask = mask and 0b111111011
        }
        3 -> {
          action = nullableActionAdapter.fromJson(reader)
          actionSet = true
        }
        4 -> {
          expandToFill = nullableBooleanAdapter.fromJson(reader)
          expandToFillSet = true
        }
        5 -> {
          focusable = nullableBooleanAdapter.fromJson(reader)
          focusableSet = true
        }
        6 -> {
          type = stringAdapter.fromJson(reader)
          // type and state reject an explicit JSON null by throwing; an absent key instead leaves
          // Video's own value.
          if (type == null) {
            throw Util.unexpectedNull("type", "type", reader)
          }
        }
        7 -> {
          state = componentStateAdapter.fromJson(reader)
          if (state == null) {
            throw Util.unexpectedNull("state", "state", reader)
          }
        }
        8 -> {
          styles = nullableMapOfStringStyleAdapter.fromJson(reader)
          stylesSet = true
        }
      }
    }
    reader.endObject()
    // Reading keys 0 to 2 turns 0b111111111 into 0b111111000, meaning every constructor argument
    // came from JSON, so no reflection is needed.
    if (mask == 0b111111000) {
      return Video(
        videoUrl = videoUrl,
        isMuted = isMuted,
        contentMode = contentMode
      ).apply {
        // These properties are not constructor parameters, so they are set afterwards; this block
        // must stay in step with its twin below.
        if (actionSet) this.action = action
        if (expandToFillSet) this.expandToFill = expandToFill
        if (focusableSet) this.focusable = focusable
        if (type != null) this.type = type
        if (state != null) this.state = state
        if (stylesSet) this.styles = styles
      }
    } else {
      // Takes the three arguments, the Int mask and the marker; with only video_url present the
      // mask is 0b111111110, so isMuted and contentMode get their defaults.
      val localConstructor: Constructor<Video> = this.constructorRef ?:
          Video::class.java.getDeclaredConstructor(String::class.java, Boolean::class.javaObjectType,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          videoUrl,
          isMuted,
          contentMode,
          mask,
          null
      ).apply {
        if (actionSet) this.action = action
        if (expandToFillSet) this.expandToFill = expandToFill
        if (focusableSet) this.focusable = focusable
        if (type != null) this.type = type
        if (state != null) this.state = state
        if (stylesSet) this.styles = styles
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: Video?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys follow the order of the options table, each written with the adapter used to read it.
    writer.beginObject()
    writer.name("video_url")
    nullableStringAdapter.toJson(writer, value_.videoUrl)
    writer.name("is_muted")
    nullableBooleanAdapter.toJson(writer, value_.isMuted)
    writer.name("content_mode")
    nullableStringAdapter.toJson(writer, value_.contentMode)
    writer.name("on_tap")
    nullableActionAdapter.toJson(writer, value_.action)
    writer.name("expand_to_fill")
    nullableBooleanAdapter.toJson(writer, value_.expandToFill)
    writer.name("focusable")
    nullableBooleanAdapter.toJson(writer, value_.focusable)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("state")
    componentStateAdapter.toJson(writer, value_.state)
    writer.name("styles")
    nullableMapOfStringStyleAdapter.toJson(writer, value_.styles)
    writer.endObject()
  }
}
