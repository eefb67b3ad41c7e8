/*
 * Shows one course card built from inflated child views and passes all of its logic to a
 * presenter. The presenter and the screen adapter are created lazily on first use. The presenter
 * gets the screen when the view enters a window and is detached when it leaves. Through the screen
 * the presenter writes texts, the icon and visibilities back into the children, while button
 * clicks and new view models flow the other way into the presenter.
 */
package app.jalsavik

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator

class PageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with this view as root attaches the layout's children to the frame and returns the
     * frame, so the lookups below search this view's own subtree.
     */
    private val rootView: View = inflate(context, R.layout.M, this)
    private val leftButton: View
    private val image: ImageView
    private val titleView: TextView
    private val subtitleView: TextView
    private val rightButton: View
    private val valueView: TextView

    private val visibilityView: View
    private val labelView: TextView
    private val detailView: TextView
    private val hintView: TextView
    private val screen by lazy { createScreen() }
    /**
     * Lazy, so the first click, view model or window attach creates it; setViewModel may therefore
     * run before attach and still reach the same instance.
     */
    private val presenter by lazy { createPresenter() }

    init {
        leftButton = rootView.findViewById(R.id.O1)
        image = rootView.findViewById(R.id.N1)
        titleView = rootView.findViewById(R.id.V1)
        subtitleView = rootView.findViewById(R.id.P1)
        rightButton = rootView.findViewById(R.id.T1)
        valueView = rootView.findViewById(R.id.U1)

        visibilityView = rootView.findViewById(R.id.W1)
        labelView = rootView.findViewById(R.id.R1)
        detailView = rootView.findViewById(R.id.S1)
        hintView = rootView.findViewById(R.id.Q1)
        leftButton.setOnClickListener { presenter.onDetailsClick() }
        rightButton.setOnClickListener { presenter.onLessonIntroClick() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The presenter can write into the views only while they are in a window;
        // onDetachedFromWindow undoes this, and a later reattach passes the same lazily built
        // screen again.
        presenter.attach(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detach()
    }

    fun setViewModel(viewModel: PageViewModel) {
        presenter.setViewModel(viewModel)
    }

    private fun createPresenter(): CyriRioCoursePresenter {
        // In a layout editor preview the service locator is not touched and a presenter that
        // ignores every call is returned instead.
        if (isInEditMode)
            return NoOpPresenter()
        val jPresenter = CyriRioCoursePresenterImpl(
            AppServiceLocator.inputSource,
            AppServiceLocator.tunerView,
            AppServiceLocator.tuningSession,
            AppServiceLocator.stringTuning,
            AppServiceLocator.abTestHelper,
        )
        return jPresenter
    }

    private fun createScreen(): CyriRioCourseScreen =
        object : CyriRioCourseScreen {

            override fun setTitle(text: String) {
                titleView.text = text
            }

            override fun setProgressText(text: String) {
                hintView.text = text
            }

            override fun setPointsText(text: String) {
                detailView.text = text
            }

            override fun setProgressVisible(visible : Boolean) {
                visibilityView.visibility = if (visible) View.VISIBLE else View.GONE
            }

            override fun setSubtitle(text: String) {
                subtitleView.text = text
            }

            override fun setStatusText(value : String?) {
                // A null status hides the right button and clears the value text, while a value
                // such as "3/5" shows the button with that text.
                rightButton.visibility = if (value == null) View.GONE else View.VISIBLE
                valueView.text = value ?: ""
            }

            override fun setIconRes(resId: Int) {
                image.setImageResource(resId)
            }

            override fun setPercentText(text: String) {
                labelView.text = text
            }
        }


    private class NoOpPresenter : CyriRioCoursePresenter {
        override fun detach() {}
        override fun onDetailsClick() {}
        override fun setViewModel(viewModel: PageViewModel) {}
        override fun onLessonIntroClick() {}
        override fun attach(screen: CyriRioCourseScreen) {}
    }
}
