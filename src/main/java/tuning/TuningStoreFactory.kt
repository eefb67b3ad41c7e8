/*
 * Builds an unlocked-tuning store backed by a private preferences file from the application
 * context.
 */
package tuning

import android.content.Context
import android.content.SharedPreferences
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator

class TuningStoreFactory {
    /**
     * Each call makes a separate store with its own in-memory lists.
     */
    fun createStore(): RewardUnlockedTuningManager {
        return UnlockedTuningStore(loadPreferences())
    }

    private fun loadPreferences(): SharedPreferences {
        return AppServiceLocator
            .applicationContext
            .getSharedPreferences("reward_video_tuning_unlocked_manager.name.preferences", Context.MODE_PRIVATE)
    }

}
