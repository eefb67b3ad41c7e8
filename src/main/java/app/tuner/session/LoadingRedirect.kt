@file:JvmName("LoadingRedirect")

package app.tuner.session

import android.app.Activity
import com.ralvalor.android.apps.guitartuner.app.AppManagers
import com.ralvalor.android.apps.guitartuner.loading.LoadingActivity

/**
 * Sends the user back to the loading screen and finishes this activity while the app is not ready yet.
 * Returns true when the redirection happened.
 */
fun Activity.redirectToLoading(): Boolean =
    if (!AppManagers.isAudioEngineReady()) {
        // The loading screen is started before this activity is finished, so the task still has an
        // activity to show.
        LoadingActivity.start(this)
        finish()
        true
    } else {
        false
    }
