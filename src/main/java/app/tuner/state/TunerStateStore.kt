/*
 * Holds tuner UI state as LiveData: tuner visibility and the selected string live only in memory,
 * while two first-time flags are also persisted in SharedPreferences. Each flag's LiveData is
 * seeded from preferences at construction, defaulting to true when the key is absent. Its consume
 * method writes false to both preferences and LiveData, so later stores start with false.
 */
package app.tuner.state

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.music.Tone

class TunerStateStore(
    private val preferences: SharedPreferences
) : AdsConfig {
    /**
     * Every new store starts visible and with no string selected; neither value is saved.
     */
    private val tunerVisible = MutableLiveData<Boolean>(true)

    private val stringPlayedFirstTime = MutableLiveData<Boolean>(isStringPlayedFirstTime())

    private val manualModeFirstTime = MutableLiveData<Boolean>(isManualModeFirstTime())

    private val selectedString = MutableLiveData<Tone?>(null)

    /**
     * Assigning value goes through LiveData.setValue, which must run on the main thread; the same
     * holds for the mark methods.
     */
    override fun setTunerVisible(visible: Boolean) {
        tunerVisible.value = visible
    }

    override fun getTunerVisible(): LiveData<Boolean> {
        return tunerVisible
    }

    override fun getManualModeFirstTime(): LiveData<Boolean> {
        return manualModeFirstTime
    }

    /**
     * Checks the stored preference, not the LiveData, so once false has been saved further calls
     * do nothing.
     */
    override fun consumeManualModeFirstTime() {
        if (!isManualModeFirstTime()) {
            return
        }
        markManualModeFirstTimeDone()
    }

    override fun setSelectedString(tone: Tone?) {
        selectedString.value = tone
    }

    override fun getSelectedString(): LiveData<Tone?> {
        return selectedString
    }

    override fun getStringPlayedFirstTime(): LiveData<Boolean> {
        return stringPlayedFirstTime
    }

    override fun consumeStringPlayedFirstTime() {
        if (!isStringPlayedFirstTime()) {
            return
        }
        markStringPlayedFirstTimeDone()
    }

    private fun isManualModeFirstTime(): Boolean {
        return preferences.getBoolean(
            KEY_MANUAL_ACTIVATED_FIRST_TIME,
            true
        )
    }

    private fun isStringPlayedFirstTime(): Boolean {
        return preferences.getBoolean(
            KEY_STRING_PLAYED_FIRST_TIME,
            true,
        )
    }

    /**
     * apply writes the preference asynchronously while the LiveData changes at once, so observers
     * can see false before the write reaches disk.
     */
    private fun markManualModeFirstTimeDone() {
        preferences.edit()
            .putBoolean(KEY_MANUAL_ACTIVATED_FIRST_TIME, false)
            .apply()
        manualModeFirstTime.value = false
    }

    private fun markStringPlayedFirstTimeDone() {
        preferences.edit()
            .putBoolean(KEY_STRING_PLAYED_FIRST_TIME, false)
            .apply()
        stringPlayedFirstTime.value = false
    }


    private companion object {
        const val KEY_MANUAL_ACTIVATED_FIRST_TIME = "tuner_manual_mode.key.is_activated_for_first_time"
        const val KEY_STRING_PLAYED_FIRST_TIME = "tuner_string_played_for_first_time.key.is_played_for_first_time"
    }
}
