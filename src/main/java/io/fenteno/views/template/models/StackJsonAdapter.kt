/*
 * Reads and writes a Stack as a JSON object, passing each field to a per-type Moshi adapter that
 * is fetched once when this adapter is constructed. Reading matches keys against a fixed option
 * table and records which keys appeared. It then copies only those keys onto a freshly built
 * Stack, so absent keys keep the Stack defaults. Writing emits the same seven names in a fixed
 * order, so the JSON key "on_tap" round-trips to the action property.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import io.fenteno.ext.ComponentState

internal class StackJsonAdapter(moshi: Moshi) : JsonAdapter<Stack>() {
  /**
   * selectName returns each name's position here, so this order must match the when branches in
   * fromJson; inserting or reordering a name shifts every branch after it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("components", "on_tap", "expand_to_fill", "focusable",
      "type", "state", "styles")

  private val nullableListOfNullableComponentAdapter: JsonAdapter<List<Component?>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Component::class.java), emptySet(), "components")

  private val nullableActionAdapter: JsonAdapter<Action?> = moshi.adapter(Action::class.java, emptySet(), "action")

  /**
   * One adapter serves both expand_to_fill and focusable, and it accepts JSON null for either.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "expandToFill")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

  private val componentStateAdapter: JsonAdapter<ComponentState> =
      moshi.adapter(ComponentState::class.java, emptySet(), "state")

  private val nullableMapOfStringStyleAdapter: JsonAdapter<Map<String, Style>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Style::class.java), emptySet(),
      "styles")

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("Stack").append(')') }

  override fun fromJson(reader: JsonReader): Stack {
    reader.beginObject()
    var components: List<Component?>? = null
    // Each Set flag tells an explicit JSON null apart from a missing key: {"focusable": null} sets
    // the flag and clears focusable, while {} leaves the flag false and keeps the default.
    var componentsSet: Boolean = false
    var action: Action? = null
    var actionSet: Boolean = false
    var expandToFill: Boolean? = null
    var expandToFillSet: Boolean = false
    var focusable: Boolean? = null
    var focusableSet: Boolean = false
    // type and state need no flags because their adapters reject null, so a null left here only
    // means the key never appeared.
    var type: String? = null
    var state: ComponentState? = null
    var styles: Map<String, Style>? = null
    var stylesSet: Boolean = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are consumed together with their values, so extra fields in the JSON are
          // ignored.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          components = nullableListOfNullableComponentAdapter.fromJson(reader)
          componentsSet = true
        }
        1 -> {
          action = nullableActionAdapter.fromJson(reader)
          actionSet = true
        }
        2 -> {
          expandToFill = nullableBooleanAdapter.fromJson(reader)
          expandToFillSet = true
        }
        3 -> {
          focusable = nullableBooleanAdapter.fromJson(reader)
          focusableSet = true
        }
        // An explicit null for type or state throws rather than clearing the field, while a
        // missing key falls back to the Stack default.
        4 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        5 -> state = componentStateAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("state", "state", reader)
        6 -> {
          styles = nullableMapOfStringStyleAdapter.fromJson(reader)
          stylesSet = true
        }
      }
    }
    reader.endObject()
    // Stack is built with its no-argument constructor first, so each property's initial value
    // serves as the default for keys that were not read.
    return Stack().apply {
      this.components = if (componentsSet) components else this.components
      this.action = if (actionSet) action else this.action
      this.expandToFill = if (expandToFillSet) expandToFill else this.expandToFill
      this.focusable = if (focusableSet) focusable else this.focusable
      this.type = type ?: this.type
      this.state = state ?: this.state
      this.styles = if (stylesSet) styles else this.styles
    }
  }

  override fun toJson(writer: JsonWriter, value_: Stack?) {
    if (value_ == null) {
      // Null input is rejected here, so callers that may pass null need the adapter wrapped with
      // nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("components")
    nullableListOfNullableComponentAdapter.toJson(writer, value_.components)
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
