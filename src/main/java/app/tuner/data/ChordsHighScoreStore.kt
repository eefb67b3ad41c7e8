/*
 * Persists per-level high scores as one "id=score, id=score" string under a single
 * SharedPreferences key. Every read re-parses that whole string. A write parses the string,
 * updates the map, rebuilds the string and saves it. Listeners are notified only when a write
 * actually changes a stored value.
 */
package app.tuner.data

import android.content.SharedPreferences

import java.util.ArrayList

/**
 * {@inheritDoc}
 *
 * The levels high scores are stored as a single "id=score, id=score" string in the application shared preferences.
 */
class ChordsHighScoreStore(
    private val preferences: SharedPreferences
) : SettingsStore {
    private val listeners = ArrayList<SettingsStore.SettingsChangeListener>()

    /**
     * Throws IllegalArgumentException for an id that has never been saved; callers can check
     * hasKey first.
     */
    override fun getIntValue(brilaTraId: String): Int =
        loadHighScores()[brilaTraId] ?: throw IllegalArgumentException(
            "Cannot find high score for chords level id : $brilaTraId"
        )

    override fun hasKey(brilaTraId: String): Boolean {
        return loadHighScores()[brilaTraId] != null
    }

    override fun putInt(brilaTraId: String, value: Int) {
        val highScores = loadHighScores()[brilaTraId]
        // When the stored score already equals value, nothing is written and no listener is
        // notified.
        if (highScores == null || highScores != value) {
            val newMap = loadHighScores().toMutableMap()
            newMap[brilaTraId] = value

            val newPreference = StringBuilder("")
            for (key in newMap.keys) {
                newPreference.append("${key}=${newMap[key]}, ")
            }
            // Removes the trailing ", ". For example, the map {a=3, b=7} builds "a=3, b=7, " and
            // ends as "a=3, b=7". The map is never empty at this point, because the new entry was
            // just added.
            newPreference.delete(newPreference.length - 2, newPreference.length).append("")

            // apply() updates the in-memory preferences at once and writes to disk asynchronously,
            // so the listeners called next already read the new score.
            preferences.edit().putString(KEY, newPreference.toString()).apply()
            for (listener in listeners) {
                listener.onChanged()
            }
        }
    }

    private fun loadHighScores(): Map<String, Int> {
        // The default empty string means no scores have been saved yet, and a blank value gives an
        // empty map.
        val stored = preferences.getString(KEY, "")
            ?: throw IllegalStateException("Failed to get game chords shared preferences")

        return if (stored.isNotBlank()) {
            // Splits entries on ", " and then on "=". For example, "a=3, b=7" gives {a=3, b=7}. A
            // score that is not numeric makes toInt throw NumberFormatException.
            stored.split(", ").associate {
                val values = it.split("=")

                values[0] to values[1].toInt()
            }
        } else {
            mapOf()
        }
    }

    /**
     * A listener that is already registered is ignored, so each one is notified once per changed
     * write.
     */
    override fun addChangeListener(listener: SettingsStore.SettingsChangeListener) {
        if (listener in listeners) return

        listeners += listener
    }

    companion object {
        private const val KEY = "level_highest_score"
    }
}
