/*
 * Creates the reward-unlock store backed by a private preferences file, opened through the
 * application context held by the service locator.
 */
package app.reward.chords

import android.content.Context
import android.content.SharedPreferences
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator

internal class RewardUnlockChordsStoreFactory {

    private fun openPreferences(): SharedPreferences {
        return AppServiceLocator
            .applicationContext
            .getSharedPreferences("reward_unlock_chord_key_manager.name.preferences", Context.MODE_PRIVATE)
    }

    /**
     * Each call builds a new store that loads its own list, so separate instances do not share
     * LiveData updates.
     */
    fun create(): RewardUnlockChordsStoreContract {
        return RewardUnlockChordsStore(openPreferences())
    }
}
