/*
 * A frame layout that inflates the chords catalog and lets a presenter show or hide it: attaching
 * to the window hands the presenter a screen that switches this view between VISIBLE and GONE, and
 * detaching releases it. In layout preview a no-op presenter is used, so AppServiceLocator is
 * never reached.
 */
package com.ralvalor.android.apps.guitartuner.guitar_chords_catalog_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import guitar.chords.catalog.CatalogVisibilityPresenter
import guitar.chords.catalog.CyriRioPresenterContract
import guitar.chords.catalog.CyriRioScreen

/**
 * Chords catalog view, shown or hidden by its presenter
 */
class GuitarChordsCatalogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Both are created lazily on the first window attach, after init has inflated the layout, and
     * the same screen object is reused on every later attach.
     */
    private val presenter: CyriRioPresenterContract by lazy { createPresenter() }
    private val screen: CyriRioScreen by lazy { createScreen() }

    private fun createPresenter(): CyriRioPresenterContract {
        if (isInEditMode)
            return EmptyPresenter()

        return CatalogVisibilityPresenter(AppServiceLocator.userCredentials)
    }

    private fun createScreen(): CyriRioScreen = object : CyriRioScreen {
        override fun setVisibility(isVisible: Boolean) {
            visibility = if (isVisible) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    init {
        inflate(context, R.layout.view_chords, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.attach(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detach()
    }

}
