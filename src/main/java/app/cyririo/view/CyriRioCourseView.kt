/*
 * A FrameLayout that inflates the course row layout and hands all logic to a CoursePresenter,
 * exposing its subviews through an anonymous CourseScreen. The presenter is attached to that
 * screen when the view enters a window and detached when it leaves, so manager listeners exist
 * only while the view is attached. setViewModel forwards binding, and the action button forwards
 * clicks.
 */
package app.cyririo.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator

class CyriRioCourseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with this view as root adds the layout to it and returns it, so findView searches
     * this view's own children.
     */
    private val rootView: View = inflate(context, R.layout.view_chords_detection_course, this)
    private val actionButton = findView(R.id.chords_detection_course_action)
    private val iconView = findView(R.id.chords_detection_course_icon) as ImageView
    private val titleView = findView(R.id.chords_detection_course_title) as TextView
    private val subtitleView = findView(R.id.chords_detection_course_subtitle) as TextView
    private val dividerView = findView(R.id.chords_detection_course_divider)
    private val badgeView = findView(R.id.chords_detection_course_badge) as ImageView
    private val descriptionView = findView(R.id.chords_detection_course_description) as TextView

    /**
     * Both are lazy, so the presenter and its service lookups are made on the first attach, bind
     * or click.
     */
    private val screen: CourseScreen by lazy { createScreen() }
    private val presenter: CoursePresenter by lazy { createPresenter() }

    init {
        actionButton.setOnClickListener { presenter.onActionClick() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This runs each time the view enters a window. The presenter requires a detach in
        // between, which onDetachedFromWindow supplies.
        presenter.attach(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detach()
    }

    fun setViewModel(viewModel: CourseViewModel) {
        // This may run before attach; the presenter stores the model and draws it once a screen is
        // attached.
        presenter.bindViewModel(viewModel)
    }

    private fun findView(id: Int): View = rootView.findViewById(id)

    private fun createPresenter(): CoursePresenter {
        // The layout editor preview gets a presenter that does nothing.
        if (isInEditMode) return NoOpCoursePresenter()
        return CyriRioCoursePresenter(
            detailsViewManager = AppServiceLocator.inputSource,
            courseManager = AppServiceLocator.tunerView,
            resultManager = AppServiceLocator.stringTuning,
        )
    }

    private fun createScreen(): CourseScreen {
        return object : CourseScreen {
            override fun displayTitle(text: String) {
                titleView.text = text
            }

            override fun displayScore(text: String) {
                subtitleView.text = text
            }

            override fun setProgressVisible(visible: Boolean) {
                // GONE rather than INVISIBLE, so a hidden divider or badge takes no space in the
                // row.
                dividerView.visibility = if (visible) VISIBLE else GONE
            }

            override fun setCompletedVisible(visible: Boolean) {
                badgeView.visibility = if (visible) VISIBLE else GONE
            }

            override fun displayIcon(iconResource: Int) {
                iconView.setImageResource(iconResource)
            }

            override fun displayCompletedCount(text: String) {
                descriptionView.text = text
            }
        }
    }

    /**
     * Every call is ignored, so the preview shows the layout exactly as inflated.
     */
    private class NoOpCoursePresenter : CoursePresenter {
        override fun attach(screen: CourseScreen) = Unit
        override fun bindViewModel(viewModel: CourseViewModel) = Unit
        override fun onActionClick() = Unit
        override fun detach() = Unit
    }
}
