/*
 * Custom row view that shows a chapter title and subtitle. It creates its presenter and an inline
 * Screen lazily, attaches that screen when the view enters a window and detaches it when the view
 * leaves. View models are forwarded to the presenter, which writes the text back through the
 * Screen.
 */
package ui.chords2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator

class ChordsView2(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {

    /**
     * With this view as root, inflate adds the layout here and returns this view, so findView
     * searches the inflated children.
     */
    private val contentView: View = inflate(context, R.layout.j, this)
    private val titleView: TextView = findView(R.id.v) as TextView
    private val subtitleView: TextView = findView(R.id.w) as TextView

    /**
     * Lazy, so the presenter is built on the first attach or setViewModel, after the text views
     * are ready.
     */
    private val presenter: Presenter by lazy {
        createPresenter()
    }

    private val screen: Screen by lazy {
        createScreen()
    }

    private fun findView(id: Int): View = contentView.findViewById(id)

    private fun createPresenter(): Presenter {
        // The layout editor preview has no app services to build the real presenter from.
        if (isInEditMode) {
            return EmptyPresenter()
        }
        return with(AppServiceLocator) {
            return ChordsPresenter(tunerView, abTestHelper)
        }
    }

    private fun createScreen(): Screen {
        return object : Screen {
            override fun setTitle(text: String) {
                titleView.text = text
            }

            override fun setSubtitle(text: String) {
                subtitleView.text = text
            }
        }
    }

    /**
     * The detach below clears the screen, so the presenter's one-screen check still holds when a
     * recycled row re-enters the window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.attach(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detach()
    }

    /**
     * May be called before attach; the presenter keeps the model and shows it once the screen
     * arrives.
     */
    fun setViewModel(viewModel: ChordsViewModel) {
        presenter.setViewModel(viewModel)
    }

    /**
     * Ignores every call, so the editor preview needs no service lookups.
     */
    private class EmptyPresenter : Presenter {
        override fun setViewModel(viewModel: ChordsViewModel) = Unit
        override fun attach(screen: Screen) = Unit
        override fun detach() = Unit
    }
}
