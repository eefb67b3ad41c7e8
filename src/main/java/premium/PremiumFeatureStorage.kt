/*
 * Persists seven integer usage counters in one private SharedPreferences file, each under its own
 * key. Every getter reads straight from the file and returns 0 for a key never written. Every
 * setter overwrites the stored value with apply(), so nothing is cached in this class and the
 * caller owns the counting logic.
 */
package premium

import android.content.Context
import android.content.SharedPreferences

class PremiumFeatureStorage(context: Context) : PremiumFeatureStore {

    /**
     * Opened once at construction and reused by every accessor.
     */
    private val preferences: SharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    override fun getTapTapActionCount(): Int {
        // A missing key reads as 0, so a fresh install starts every counter at zero.
        return preferences.getInt(KEY_TAPTAP_ACTION_COUNT, 0)
    }

    override fun setChordsSelectedCount(count: Int) {
        // apply() updates the in-memory copy at once and writes to disk later, so a getter called
        // right after returns the new count.
        preferences.edit().putInt(KEY_CHORDS_ACTION_COUNT, count).apply()
    }

    override fun getTuningSelectedCount(): Int {
        return preferences.getInt(KEY_TUNING_ACTION_COUNT, 0)
    }

    override fun getChordsSelectedCount(): Int {
        // Shares KEY_CHORDS_ACTION_COUNT with setChordsSelectedCount, so the two form one stored
        // value.
        return preferences.getInt(KEY_CHORDS_ACTION_COUNT, 0)
    }

    override fun setTapTapActionCount(count: Int) {
        preferences.edit().putInt(KEY_TAPTAP_ACTION_COUNT, count).apply()
    }

    override fun setChordsPreviewCount(count: Int) {
        preferences.edit().putInt(KEY_CHORDS_PREVIEW_COUNT, count).apply()
    }

    override fun getChordsPreviewCount(): Int {
        return preferences.getInt(KEY_CHORDS_PREVIEW_COUNT, 0)
    }

    override fun setTuningSelectedCount(count: Int) {
        preferences.edit().putInt(KEY_TUNING_ACTION_COUNT, count).apply()
    }

    override fun getBpmInputValidatedCount(): Int {
        return preferences.getInt(KEY_BPM_INPUT_ACTION_COUNT, 0)
    }

    override fun getBeatWheelTouchCount(): Int {
        return preferences.getInt(KEY_BEAT_WHEEL_ACTION_COUNT, 0)
    }

    override fun setBeatWheelTouchCount(count: Int) {
        preferences.edit().putInt(KEY_BEAT_WHEEL_ACTION_COUNT, count).apply()
    }

    override fun setBpmInputValidatedCount(count: Int) {
        preferences.edit().putInt(KEY_BPM_INPUT_ACTION_COUNT, count).apply()
    }

    override fun setChromaticNotesTunedCount(count: Int) {
        preferences.edit().putInt(KEY_CHROMATIC_TUNING_COUNT, count).apply()
    }

    override fun getChromaticNotesTunedCount(): Int {
        return preferences.getInt(KEY_CHROMATIC_TUNING_COUNT, 0)
    }

    companion object {
        /**
         * Changing the file name or any key below loses the stored counts: reads would fall back
         * to 0.
         */
        private const val PREFERENCES_NAME = "premium_feature_storage.name.preferences"

        /**
         * Each key holds exactly one counter. Reusing a key for two counters would make their
         * setters overwrite each other.
         */
        private const val KEY_TUNING_ACTION_COUNT = "premium_feature_storage.key.nb_tuning_selected"
        private const val KEY_CHORDS_ACTION_COUNT = "premium_feature_storage.key.nb_chords_selected"
        private const val KEY_CHORDS_PREVIEW_COUNT = "premium_feature_storage.key.nb_chords_preview_done"
        private const val KEY_TAPTAP_ACTION_COUNT = "premium_feature_storage.key.nb_tap_tap_action_done"
        private const val KEY_BEAT_WHEEL_ACTION_COUNT = "premium_feature_storage.key.nb_beat_wheel_touched"
        private const val KEY_BPM_INPUT_ACTION_COUNT = "premium_feature_storage.key.nb_bpm_input_text_validated"
        private const val KEY_CHROMATIC_TUNING_COUNT = "premium_feature_storage.key.nb_notes_tuned_in_chromatic"
    }

}
