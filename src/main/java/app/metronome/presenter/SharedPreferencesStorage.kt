/*
 * Implements Transport on a private SharedPreferences file, with one key per stored value. Each
 * read falls back to the caller's default when its key is absent. Writes use apply(), which
 * updates the in-memory map at once and saves to disk in the background, so a read right after a
 * write sees the new value.
 */
package app.metronome.presenter

import app.metronome.Subdivision
import app.metronome.TimeSignature
import android.content.Context
import android.content.SharedPreferences

class SharedPreferencesStorage(context: Context) : Transport {
    
    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private val preferences: SharedPreferences = context
        .getSharedPreferences("metronome_feature_user_pref", Context.MODE_PRIVATE)

    companion object {
        private const val BPM = "bpm"
        private const val LOADED_SOUND_INDEX = "loaded_sound_index"
        private const val DOWNBEAT = "downbeat"
        private const val SUBDIVISION_INDEX = "subdivision_index"
        private const val SUBDIVISION_LABEL = "subdivision_label"
        private const val TIME_SIGNATURE_NB_TICKS = "time_signature_nb_ticks"
        private const val TIME_SIGNATURE_TICK_DURATION = "time_signature_tick_duration"
    }

    override fun setBpm(soundIndex: Int) {
        // The value is stored under LOADED_SOUND_INDEX, the same key that clampBpm reads.
        preferences.edit().putInt(LOADED_SOUND_INDEX, soundIndex).apply()
    }

    override fun setMuted(defaultValue: Boolean): Boolean {
        // Only reads DOWNBEAT, the key written by setRunning; nothing is stored here.
        return preferences.getBoolean(DOWNBEAT, defaultValue)
    }

    override fun nextBpm(defaultValue: Int): Int {
        // Reads the BPM key, which setBeatCount writes.
        return preferences.getInt(BPM, defaultValue)
    }

    override fun applySettings(defaultValue: TimeSignature): TimeSignature {
        // Each part falls back on its own, so if only one key is stored the result mixes stored
        // and default values: a stored 3 with a default duration of 4 gives 3/4.
        val nbTicks = preferences.getInt(TIME_SIGNATURE_NB_TICKS, defaultValue.nbTicks)
        val tickDuration = preferences.getInt(TIME_SIGNATURE_TICK_DURATION, defaultValue.tickDuration)
        return TimeSignature(nbTicks, tickDuration)
    }

    override fun setSoundSet(subdivision: Subdivision) {
        // Index and label go into one editor, so both are applied together.
        preferences.edit()
            .putInt(SUBDIVISION_INDEX, subdivision.index)
            .putString(SUBDIVISION_LABEL, subdivision.label)
            .apply()
    }

    override fun clampBpm(defaultValue: Int): Int {
        // Reads LOADED_SOUND_INDEX, the key that setBpm writes.
        return preferences.getInt(LOADED_SOUND_INDEX, defaultValue)
    }

    override fun setBeatCount(bpm: Int) {
        preferences.edit().putInt(BPM, bpm).apply()
    }

    override fun setSettings(timeSignature: TimeSignature) {
        preferences.edit()
            .putInt(TIME_SIGNATURE_NB_TICKS, timeSignature.nbTicks)
            .putInt(TIME_SIGNATURE_TICK_DURATION, timeSignature.tickDuration)
            .apply()
    }

    override fun setRunning(downbeat: Boolean) {
        preferences.edit().putBoolean(DOWNBEAT, downbeat).apply()
    }

    override fun resolveSound(defaultValue: Subdivision): Subdivision {
        val index = preferences.getInt(SUBDIVISION_INDEX, defaultValue.index)
        // getString returns the stored label or else the default label, and !! throws if that
        // result is null. The Subdivision is rebuilt from the stored index and label rather than
        // looked up.
        val label = preferences.getString(SUBDIVISION_LABEL, defaultValue.label)!!
        return Subdivision(index, label)
    }
}
