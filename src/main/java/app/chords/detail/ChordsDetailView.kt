/*
 * A FrameLayout that inflates the chord detail layout and hands its state to a presenter that is
 * built lazily on first use. The presenter's screen is an anonymous object that writes text into
 * three TextViews. The presenter is attached when the view enters the window and detached when it
 * leaves, so text updates only arrive while it is on screen. setViewModel may come before
 * attachment because the presenter keeps the model.
 */
package app.chords.detail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator

class ChordsDetailView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with this as the root adds the layout to this FrameLayout, and findView searches
     * inside it.
     */
    private val container: View = View.inflate(context, R.layout.k, this)
    private val titleText: TextView = findView(R.id.x) as TextView
    private val actionView: View = findView(R.id.y)
    private val subtitleText: TextView = findView(R.id.z) as TextView
    private val detailText: TextView = findView(R.id.A) as TextView

    /**
     * Both are lazy, so the click listener set in init reaches the presenter only when a click
     * actually happens.
     */
    private val screen: ChordsDetailScreen by lazy { createScreen() }
    private val presenter: ChordsDetailContract by lazy { createPresenter() }

    init {
        actionView.setOnClickListener(::onActionClicked)
    }

    private fun findView(id: Int): View = container.findViewById(id)

    private fun onActionClicked(view: View) {
        presenter.onActionClick()
    }

    // Layout editor previews get a presenter that does nothing.
    private fun createPresenter(): ChordsDetailContract =
        if (isInEditMode) {
            NoOpChordsDetailPresenter()
        } else {
            // The arguments fill the presenter's constructor slots in order: details view manager,
            // course manager, then string manager.
            ChordsDetailPresenter(
                AppServiceLocator.inputSource,
                AppServiceLocator.tunerView,
                AppServiceLocator.abTestHelper
            )
        }

    private fun createScreen(): ChordsDetailScreen = object : ChordsDetailScreen {

        override fun setTitle(text: String) {
            titleText.text = text
        }

        override fun setDetail(text: String) {
            detailText.text = text
        }

        override fun setSubtitle(text: String) {
            subtitleText.text = text
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attaching renders the stored view model at once.
        presenter.attach(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detach()
    }

    fun setViewModel(viewModel: ChordsItemViewModel) {
        presenter.setViewModel(viewModel)
    }

    /**
     * Ignores every call, so the editor preview shows the bare inflated layout.
     */
    class NoOpChordsDetailPresenter : ChordsDetailContract {

        override fun onActionClick() = Unit

        override fun attach(screen: ChordsDetailScreen) = Unit

        override fun detach() = Unit

        override fun setViewModel(viewModel: ChordsItemViewModel) = Unit
    }
}
