/*
 * Renders one status row with a title, subtitle, toggle, icons and a highlight, all drawn by a
 * presenter through the screen object. Both presenter and screen are created lazily on first use.
 * The presenter is attached while the view is in a window and detached when it leaves.
 * setViewModel and clicks on the background only forward to the presenter, which decides what the
 * screen shows.
 */
package app.chords.lesson2

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator

class StatusView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Child views are looked up once at construction; a missing id makes the non-null field throw
     * during construction.
     */
    private val rootView: View = inflate(context, R.layout.x, this)
    private val titleView: TextView = rootView.findViewById(R.id.v0)
    private val subtitleView: TextView = rootView.findViewById(R.id.x0)
    private val backgroundView: View = rootView.findViewById(R.id.u0)
    private val iconView: ImageView = rootView.findViewById(R.id.w0)
    private val toggleView: ImageView = rootView.findViewById(R.id.y0)
    private val highlightView: View = rootView.findViewById(R.id.A0)
    private val statusIcon: ImageView = rootView.findViewById(R.id.z0)

    private val screen: IxraNorScreen by lazy { createScreen() }
    private val presenter: IxraNorPresenter by lazy { createPresenter() }

    init {
        backgroundView.setOnClickListener {
            // This lambda touches presenter only on click, so creating the listener does not build
            // the presenter.
            presenter.onClicked()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.attach(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detach()
    }

    fun setViewModel(viewModel: IxraNorViewModel) {
        // May run before onAttachedToWindow; the first call creates the presenter if needed.
        presenter.setViewModel(viewModel)
    }

    private fun createPresenter(): IxraNorPresenter {
        // Layout previews get a presenter that does nothing, so AppServiceLocator is not touched
        // there.
        if (isInEditMode) {
            return NoOpStatusPresenter()
        }
        return JalsaVikLessonPresenter(
            cyriRioCourseLessonIntroViewManager = AppServiceLocator.tuningSession,
            cyriRioCourseManager = AppServiceLocator.tunerView,
            cyriRioCourseResultManager = AppServiceLocator.stringTuning,
            stringManager = AppServiceLocator.abTestHelper
        )
    }

    private fun createScreen(): IxraNorScreen = object : IxraNorScreen {
        override fun setTitle(text: CharSequence) {
            titleView.text = text
        }

        override fun setToggleVisible(visible: Boolean) {
            toggleView.visibility = if (visible) View.VISIBLE else View.GONE
        }

        override fun setBackgroundRes(resId: Int) {
            backgroundView.setBackgroundResource(resId)
        }

        override fun setSubtitle(text: String) {
            subtitleView.text = text
        }

        override fun setHighlighted(selected: Boolean) {
            // takeIf yields null when selected is false, so the elvis falls back: false gives s
            // and q, true gives t and r.
            highlightView.setBackgroundResource(R.drawable.t.takeIf { selected } ?: R.drawable.s)
            statusIcon.setImageResource(R.drawable.r.takeIf { selected } ?: R.drawable.q)
        }

        override fun setStatusIcon(resId: Int, selected: Boolean) {
            iconView.setImageResource(resId)
            // The icon is tinted with one fixed color when selected and another when not.
            iconView.setColorFilter(Color.parseColor("#5FCF9A".takeIf { selected } ?: "#616264"))
        }
    }

    private class NoOpStatusPresenter : IxraNorPresenter {
        override fun attach(screen: IxraNorScreen) {}

        override fun setViewModel(viewModel: IxraNorViewModel) {}

        override fun onClicked() {}

        override fun detach() {}
    }
}
