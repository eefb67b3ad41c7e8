package importmetadata

import org.json.JSONObject

/**
 * What an image input asks for: the input's id and the largest size the imported image may take.
 * It travels to the import screen as JSON in the intent's extras.
 */
class Lesson(inputId: String, val maxWidth: Int, val maxHeight: Int) {
    val id: String = inputId

    override fun toString(): String = "Lesson(id=$id, maxWidth=$maxWidth, maxHeight=$maxHeight)"

    companion object {
        @JvmStatic
        fun toJson(metadata: Lesson): JSONObject = JSONObject()
            .put("id", metadata.id)
            .put("max_width", metadata.maxWidth)
            .put("max_height", metadata.maxHeight)

        /** Null when a field is missing or of the wrong type. */
        @JvmStatic
        fun fromJson(json: JSONObject): Lesson? {
            if (!json.has("id") || !json.has("max_width") || !json.has("max_height")) return null
            return try {
                Lesson(json.getString("id"), json.getInt("max_width"), json.getInt("max_height"))
            } catch (e: org.json.JSONException) {
                null
            }
        }
    }
}
