/*
 * Shows the loading layout and lets a presenter drive it: each onStart hands the presenter a
 * listener, and each onStop disposes the presenter. When the presenter calls onLoadingFinished,
 * the activity opens the home screen and then finishes itself. It passes on any local push
 * notification id read from its own launch extras.
 */
package com.ralvalor.android.apps.guitartuner.loading

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import com.ralvalor.android.apps.guitartuner.home.HomeActivity
import com.safedk.android.utils.Logger
import app.loading.LoadingScreenPresenter
import app.loading.Screen
import app.loading.ScreenPresenter

class LoadingActivity : AppCompatActivity() {
    private val presenter: ScreenPresenter by lazy { createPresenter() }
    private val listener: Screen by lazy { createListener() }

    /**
     * Set once in onCreate from the launch extras; stays null when the activity was opened without
     * a notification id.
     */
    private var localPushNotification: String? = null

    private fun createPresenter(): ScreenPresenter {
        return LoadingScreenPresenter(
            appLifecycleInfoManager = AppServiceLocator.audioSettings,
            loadingManager = AppServiceLocator.loadingManager
        )
    }

    private fun createListener(): Screen {
        return object : Screen {
            override fun onLoadingFinished() {
                // Home gets a bundle only when an id was received, otherwise null, so a normal
                // launch carries no notification extra.
                HomeActivity.start(this@LoadingActivity, if (localPushNotification != null) {
                    Bundle().apply {
                        putString("extra_key_local_push_notification", localPushNotification)
                    }
                } else {
                    null
                })
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loading)

        intent.extras?.apply {
            localPushNotification = getString("extra_key_local_push_notification")
        }
    }

    override fun onStart() {
        super.onStart()

        // Paired with dispose in onStop, so showScreen runs again each time the activity becomes
        // visible after being stopped.
        presenter.showScreen(listener)
    }

    override fun onStop() {
        presenter.dispose()

        super.onStop()
    }

    companion object {
        fun start(
            context: Context,
            bundle: Bundle? = null
        ) {
            val intent = Intent(context, LoadingActivity::class.java)
            // A context that is not an activity has no task to join, so the new-task flag is
            // required; the clear-task flag also empties any existing task first.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            }

            bundle?.let { it ->
                intent.putExtras(it)
            }

            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context,intent)
        }

        fun safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
            // Logs the call, then starts nothing when the intent is null.
            if(intent == null) return;
            context.startActivity(intent);
        }

    }
}
