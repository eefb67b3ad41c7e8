/*
 * Dialog content whose confirm and cancel buttons forward taps to an FTUE presenter. The presenter
 * can call back through the inner screen to open the catalog activity. Inflation and the button
 * lookups run as property initialisers in declaration order, before init attaches the listeners.
 * The presenter is lazy, so the first attach or the first tap creates it. In the layout editor a
 * presenter that ignores every call is used.
 */
package com.ralvalor.android.apps.guitartuner.tuner_six_strings_guitar_ftue_switch_instrument_dialog_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.tuner.TunerFtuePresenter
import app.tuner.TunerFtuePresenterImpl
import ftueswitchinstrument.TunerFtueScreen
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import com.ralvalor.android.apps.guitartuner.catalog.CatalogActivity

class TunerSixStringsGuitarFtueSwitchInstrumentDialogViewContent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * With this view as the root, View.inflate attaches the layout and returns the root, so
     * rootView is this view. The two lookups below rely on this line running first.
     */
    private val rootView = View.inflate(context, R.layout.l0, this)
    private val confirmButton = findChildView(R.id.i4)
    private val cancelButton = findChildView(R.id.j4)
    private val screen by lazy { provideScreen() }
    private val presenter by lazy { providePresenter() }

    init {
        // Being clickable makes the content consume taps on its background, so they do not reach
        // views behind it.
        isClickable = true
        isFocusable = false
        confirmButton.setOnClickListener(::onConfirmClick)
        cancelButton.setOnClickListener(::onCancelClick)
    }

    /**
     * The click goes through the lazy presenter, so it works even before the first attach by
     * creating the presenter early.
     */
    private fun onConfirmClick(v: View) = presenter.onConfirmClicked()

    private fun onCancelClick(v: View) = presenter.onCancelClicked()

    /**
     * The platform result is checked against the non-null View return type, so an id missing from
     * the layout makes construction throw.
     */
    private fun findChildView(id: Int): View =
        rootView.findViewById(id)

    private fun providePresenter() = when {
        isInEditMode -> PreviewPresenter()
        else -> TunerFtuePresenterImpl(AppServiceLocator.premiumPolicy)
    }

    private fun provideScreen() = Screen()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.onAttached(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.onDetached()
    }

    private class PreviewPresenter : TunerFtuePresenter {
        override fun onAttached(screen: TunerFtueScreen) = Unit
        override fun onDetached() = Unit

        override fun onCancelClicked() = Unit
        override fun onConfirmClicked() = Unit
    }

    private inner class Screen : TunerFtueScreen {
        override fun openCatalog() {
            // The catalog is started with the view's own context.
            CatalogActivity.launch(context)
        }
    }
}
