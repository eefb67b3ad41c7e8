package app.tuner.state

import android.app.Activity

/**
 * Hands the tuner presenter the activity that hosts the tuner screen.
 */
interface ActivityProvider {
    val activity: Activity
}
