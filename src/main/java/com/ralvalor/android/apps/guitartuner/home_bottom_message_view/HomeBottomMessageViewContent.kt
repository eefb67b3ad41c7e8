/*
 * Renders the home bottom message's title, icon and secondary label, and forwards its two clicks
 * to a presenter. Child views are looked up once at construction from the inflated layout. The
 * presenter is built on first attach from the message manager, action handler and resource
 * provider that AppContainer provides. On attach it receives a screen adapter that writes into
 * those views, and it is told to detach when the view leaves the window.
 */
package com.ralvalor.android.apps.guitartuner.home_bottom_message_view

import home_bottom_message.BottomMessageContentPresenter
import home_bottom_message.BottomMessageContentPresenterImpl
import home_bottom_message.BottomMessageContentScreen
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppContainer

class HomeBottomMessageViewContent @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Property initializers run in declaration order, so rootView must stay above the lookups that
     * read it.
     */
    private val rootView = inflate(context, R.layout.view_home_bottom_message_content, this)
    private val container = findView(R.id.view_home_bottom_message_content_container)
    /**
     * These casts throw at construction if the layout declares a different view type for these
     * ids.
     */
    private val titleView = findView(R.id.view_home_bottom_message_content_title) as TextView
    private val primaryButton = findView(R.id.view_home_bottom_message_content_primary_button)
    private val secondaryLabel = findView(R.id.view_home_bottom_message_content_secondary_label) as TextView
    private val iconView = findView(R.id.view_home_bottom_message_content_icon) as ImageView

    private val screen: BottomMessageContentScreen by lazy {
        createScreen()
    }
    private val presenter: BottomMessageContentPresenter by lazy {
        createPresenter()
    }

    init {
        // Consumes clicks so they do not reach the views below
        container.isClickable = true
        // Not focusable, so it stays out of keyboard focus traversal despite being clickable.
        container.isFocusable = false
        primaryButton.setOnClickListener(::onPrimaryClick)
        secondaryLabel.setOnClickListener(::onSecondaryClick)
    }

    /**
     * The unused View parameter lets this function be passed as a click listener reference.
     */
    private fun onPrimaryClick(view: View) {
        presenter.onPrimaryButtonClicked()
    }

    private fun onSecondaryClick(view: View) {
        presenter.onSecondaryLabelClicked()
    }

    /**
     * Searches the inflated hierarchy, and the non-null return type makes a missing id fail with
     * an exception while the fields are initialized.
     */
    private fun findView(@IdRes viewId: Int): View = rootView.findViewById(viewId)

    // The layout editor gets a no-op presenter
    private fun createPresenter(): BottomMessageContentPresenter =
            if (isInEditMode) HomeBottomMessageViewContentEmptyPresenter()
            else AppContainer.run {
                BottomMessageContentPresenterImpl(
                        provideHomeBottomMessageManager(),
                        provideHomeBottomMessageActionHandler(),
                        provideResourceProvider()
                )
            }

    private fun createScreen(): BottomMessageContentScreen = HomeBottomMessageViewContentScreen()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The same screen instance is passed on every attach, since the lazy screen is built only
        // once.
        presenter.onAttached(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.onDetached()
    }

    private class HomeBottomMessageViewContentEmptyPresenter : BottomMessageContentPresenter {
        override fun onAttached(screen: BottomMessageContentScreen) = Unit
        override fun onDetached() = Unit
        override fun onPrimaryButtonClicked() = Unit
        override fun onSecondaryLabelClicked() = Unit
    }

    private inner class HomeBottomMessageViewContentScreen : BottomMessageContentScreen {

        override fun setTitle(text: String) {
            titleView.text = text
        }

        override fun setIcon(drawableRes: Int?) {
            // A null resource clears the image instead of leaving the previous icon on screen.
            if (drawableRes == null) iconView.setImageDrawable(null)
            else iconView.setImageResource(drawableRes)
        }

        override fun setSecondaryLabel(text: String) {
            secondaryLabel.text = text
        }
    }
}
