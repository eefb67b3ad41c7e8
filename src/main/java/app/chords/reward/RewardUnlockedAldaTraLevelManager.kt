package app.chords.reward

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The chord game levels unlocked by watching a rewarded video, kept in preferences so an unlock
 * lasts. levelsLiveData holds the unlocked level ids.
 */
class RewardUnlockedAldaTraLevelManager(
    private val preferences: SharedPreferences
) {
    private val levels = MutableLiveData<List<String>>(loadLevelIds().toList())

    val levelsLiveData: LiveData<List<String>>
        get() = levels

    fun isUnlocked(levelId: String): Boolean = levelId in loadLevelIds()

    fun unlockLevel(levelId: String) {
        val levelIds = loadLevelIds()
        if (levelId in levelIds) return

        preferences.edit().putStringSet(KEY, levelIds + levelId).apply()
        levels.postValue(loadLevelIds().toList())
    }

    private fun loadLevelIds(): Set<String> = preferences.getStringSet(KEY, null)?.toSet() ?: emptySet()

    companion object {
        private const val KEY = "reward_unlocked_levels"
    }
}
