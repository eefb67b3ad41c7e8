/*
 * Shows a pop-up whose visibility is driven by a CatalogPopUpPresenter built from app-wide
 * singletons. On attach, the view wires four clickable children to the presenter's close,
 * openStore and confirm calls. It then hands the presenter a screen object whose only job is
 * switching this view between VISIBLE and GONE. On detach it calls stopObserving, so each show on
 * attach is paired with that call.
 */
package com.ralvalor.android.apps.guitartuner.catalog_pop_up

import analytics2.AppEventSenderProvider
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import app.analytics.AnalyticsTracker
import tuning.popup.CatalogPopUpPresenter
import tuning.popup.CatalogPopUpScreen

class CatalogPopUpView : FrameLayout {

    private val presenter: CatalogPopUpPresenter by lazy {
        createPresenter()
    }
    private val screen: CatalogPopUpScreen by lazy {
        createScreen()
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden pop-up takes no space in its parent's layout.
     */
    private fun createScreen(): CatalogPopUpScreen = object : CatalogPopUpScreen {
        override fun setVisible(visible: Boolean) {
            this@CatalogPopUpView.visibility =
                if (visible) VISIBLE else GONE
        }
    }

    private fun createPresenter() = CatalogPopUpPresenter(
        appEventSender = AppEventSenderProvider.appEventSender,
        catalogPopUpManager = AppServiceLocator.themeManager,
        storeManager = AnalyticsTracker.getInstance()
    )

    /**
     * This is the only constructor and it needs an AttributeSet, so the view is built through
     * layout inflation; the layout is inflated straight into this FrameLayout.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.g, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Listeners are set on every attach; setOnClickListener replaces the earlier listener, so
        // reattaching does not stack handlers.
        findViewById<View>(R.id.p).setOnClickListener {
            presenter.close()
        }
        findViewById<View>(R.id.r).setOnClickListener {
            // The cast throws unless the view's context is an Activity.
            presenter.openStore(context as Activity)
        }
        findViewById<View>(R.id.q).setOnClickListener {
            presenter.confirm()
        }
        findViewById<ImageView>(R.id.o).setOnClickListener {
            presenter.close()
        }
        // This runs last, once all four listeners are in place, and is the first read of
        // presenter, so the presenter is constructed here on the first attach.
        presenter.show(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.stopObserving()
    }
}
