/*
 * Frame that holds one page container view at a time and routes back presses and state changes
 * through it. bindPageContainer clears the old children and builds a new child: an
 * EmbeddedScreenView for a single-page container, or a HorizontalMultiPageContainer for a
 * moving-pages one. The new child fills the frame. handleBackAction then passes the finish mode to
 * whichever child is at index 0, and each child's callback is bridged to one
 * PageContainerListener.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.placement2.ActivityNavigator.FinishMode
import app.navigation5.DynamicConfiguration
import app.embedded.EmbeddedScreenView
import app.caltanix.HorizontalMultiPageContainer
import app.navigation3.LayerNavigationFlow
import app.placement.PlacementRequest

internal class PageContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * This is the last container passed to bindPageContainer, and it stays null until the first
     * bind.
     */
    var pageContainer: DynamicConfiguration.PageContainer? = null
        private set

    fun handleBackAction(
        closeActionBehaviour: FinishMode,
    ): Boolean {
        // Binding removes all views before adding one, so index 0 always holds the current
        // container's view.
        return when (val pageContainerView = getChildAt(0)) {
            null -> {
                // Nothing landed yet - event will do nothing
                false
            }
            is EmbeddedScreenView -> {
                pageContainerView.handleCloseAction(closeActionBehaviour)
            }
            is HorizontalMultiPageContainer -> {
                pageContainerView.handleCloseAction(closeActionBehaviour)
            }
            else -> {
                throw IllegalStateException("Try to execute back action on a view which is neither PageContainerSinglePageView nor PageContainerHorizontalMultiPagesView.")
            }
        }
    }

    fun bindPageContainer(
        placementRequest: PlacementRequest,
        layerNavigationFlow: LayerNavigationFlow,
        pageContainer: DynamicConfiguration.PageContainer,
        listener: PageContainerListener,
    ) {
        this.pageContainer = pageContainer

        // Without this, the previous container's view would stay at index 0 and keep receiving
        // back actions.
        this.removeAllViews()

        val view = when (pageContainer) {
            is DynamicConfiguration.SinglePageContainer -> {
                EmbeddedScreenView(context).apply {
                    showPlacement(placementRequest, layerNavigationFlow, pageContainer)
                    setListener(SinglePageListenerBridge(listener))
                }
            }
            is DynamicConfiguration.MovingPagesContainer -> {
                HorizontalMultiPageContainer(context).apply {
                    this.bind(placementRequest, layerNavigationFlow, pageContainer)
                    setListener(MultiPagesListenerBridge(listener))
                }
            }
        }
        // Match parent in both directions so the child fills this frame.
        val layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT,
        )
        view.layoutParams = layoutParams
        addView(view)
    }

    private class MultiPagesListenerBridge(
        private val listener: PageContainerListener,
    ) : HorizontalMultiPageContainer.Listener {
        override fun onVisibilityChanged(isVisible: Boolean) {
            listener.onStateChanged(state = isVisible)
        }
    }

    private class SinglePageListenerBridge(
        private val listener: PageContainerListener,
    ) : EmbeddedScreenView.LoadingListener {
        override fun onLoadingChanged(loading: Boolean) {
            listener.onStateChanged(state = loading)
        }
    }

    /**
     * The meaning of the boolean depends on the child: it is visibility for a multi-page container
     * and loading for a single page. Callers must know which kind they bound.
     */
    fun interface PageContainerListener {
        fun onStateChanged(state: Boolean)
    }
}
