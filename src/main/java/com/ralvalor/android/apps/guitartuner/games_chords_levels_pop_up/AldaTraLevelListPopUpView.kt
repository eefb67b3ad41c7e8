/*
 * Hosts a pop-up as a FrameLayout that inflates its layout when constructed. When attached to a
 * window it wires four clickable children to a LevelListPopUpPresenter, and when detached it
 * detaches that presenter. The presenter talks back through a LevelListScreen whose only call
 * shows or hides this whole view. Presenter and screen are both built lazily on first attach, so
 * later attach and detach cycles reuse the same two instances.
 */
package com.ralvalor.android.apps.guitartuner.games_chords_levels_pop_up

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.chords.popup.LevelListPopUpPresenter
import app.chords.popup.LevelListScreen
import analytics2.AppEventSenderProvider
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import app.analytics.AnalyticsTracker

class AldaTraLevelListPopUpView constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val presenter by lazy {
        createPresenter()
    }

    private val screen: LevelListScreen by lazy {
        screenOf()
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.X, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewById<View>(R.id.I2).setOnClickListener(::onBackClicked)
        findViewById<View>(R.id.K2).setOnClickListener(::onStartLevelClicked)
        findViewById<View>(R.id.J2).setOnClickListener(::onResetClicked)
        findViewById<ImageView>(R.id.H2).setOnClickListener(::onHelpClicked)
        // Attaching comes last, so the presenter gets the screen only after all four click targets
        // are wired.
        presenter.attach(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detach()
    }

    private fun screenOf(): LevelListScreen {
        return createScreen()
    }

    private fun createScreen(): LevelListScreen {
        return object : LevelListScreen {
            override fun setRewardPopupVisible(visible: Boolean) {
                // GONE rather than INVISIBLE, so a hidden pop-up also takes no space in its
                // parent's layout.
                visibility = if (visible) View.VISIBLE else View.GONE
            }
        }
    }

    private fun onStartLevelClicked(view: View) {
        // The cast requires the view to have been created with an Activity context; otherwise it
        // throws ClassCastException.
        presenter.openStore(context as Activity)
    }

    private fun onBackClicked(view: View) {
        presenter.onCloseClicked()
    }

    private fun onResetClicked(view: View) {
        presenter.onBuyClicked()
    }

    private fun onHelpClicked(view: View) {
        // Shares onCloseClicked with the back button, so help and back lead to the same presenter
        // call.
        presenter.onCloseClicked()
    }

    /**
     * Dependencies come from app-wide singletons, not from this view's constructor.
     */
    private fun createPresenter(): LevelListPopUpPresenter {
        return LevelListPopUpPresenter(
            AppEventSenderProvider.appEventSender,
            AppServiceLocator.licenseStore,
            AnalyticsTracker.getInstance()
        )
    }

}
