/*
 * Renders a lesson-details screen with a collapsing app bar, header texts, a tip, a loading
 * indicator and a RecyclerView of items. A lazily built JalsaVikLessonPresenter pushes content
 * through the DetectionLessonViewContract object from createScreen, while back and play clicks
 * flow the other way into the presenter. An offset listener on the app bar keeps the two headers
 * and the list in step as it collapses. The presenter starts on attach and stops on detach; in the
 * layout editor a no-op presenter replaces it.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_details_view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chords.course.JalsaVikAdapter
import app.chords.course.JalsaVikLessonPresenter
import app.chords.course.ChordsDetailsPresenter
import app.chords.course.DetectionLessonViewContract
import com.google.android.material.appbar.AppBarLayout
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator

class CyriRioCourseDetailsViewContent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val screen by lazy {
        createScreen()
    }
    private val presenter: ChordsDetailsPresenter by lazy {
        createPresenter()
    }

    /**
     * This must stay above the findView properties, because Kotlin initialises properties in
     * declaration order and findView reads root; moved below them, root would still be null.
     */
    private val root = View.inflate(context, R.layout.m, this)

    /**
     * Each cast throws during construction if the view with that id in the inflated layout has
     * another type.
     */
    private val appBarLayout = findView(R.id.B) as AppBarLayout
    private val backButton = findView(R.id.C)
    private val collapsedTitle = findView(R.id.Q) as TextView
    private val expandedHeader = findView(R.id.D)
    private val coverImage = findView(R.id.E) as ImageView
    private val expandedTitle = findView(R.id.F) as TextView
    private val titleView = findView(R.id.G) as TextView
    private val playButton = findView(R.id.J)
    private val subtitleView = findView(R.id.K) as TextView
    private val loadingView = findView(R.id.I)
    private val tipView = findView(R.id.M)
    private val tipText = findView(R.id.N) as TextView
    private val footerText = findView(R.id.L) as TextView
    private val captionView = findView(R.id.H) as TextView
    private val headerView = findView(R.id.P)
    private val recyclerView = findView(R.id.O) as RecyclerView

    private fun findView(id: Int): View = root.findViewById(id)

    private fun createPresenter(): ChordsDetailsPresenter {
        return if (isInEditMode) NoOpPresenter()
        else JalsaVikLessonPresenter(
            detailsViewManager = AppServiceLocator.inputSource,
            lessonIntroViewManager = AppServiceLocator.tuningSession,
            courseManager = AppServiceLocator.tunerView,
            resultManager = AppServiceLocator.stringTuning,
            stringManager = AppServiceLocator.abTestHelper
        )
    }

    private fun createScreen() = object : DetectionLessonViewContract {
        override fun setTitle(text: String) {
            titleView.text = text
        }

        override fun setHeaderTitle(text: String) {
            collapsedTitle.text = text
            expandedTitle.text = text
        }

        // This reads adapter, which is set during construction; screen is only created on attach,
        // so adapter is always initialised by the time this runs.
        override fun setItems(viewModels: List<Any>) {
            adapter.submitItems(viewModels)
        }

        override fun setCoverImage(resId: Int) {
            coverImage.setImageResource(resId)
        }

        override fun setCaption(text: String) {
            captionView.text = text
        }

        // A null tip hides the whole tip container and blanks its text; any string, even an empty
        // one, makes it visible.
        override fun setTip(text: String?) {
            tipView.visibility = if (text == null) View.GONE else View.VISIBLE
            tipText.text = text ?: ""
        }

        override fun setSubtitle(text: String) {
            subtitleView.text = text
        }

        override fun setLoading(visible: Boolean) {
            loadingView.visibility = if (visible) View.VISIBLE else View.GONE
        }

        override fun setFooter(text: String) {
            footerText.text = text
        }

        // Expanding the app bar brings its offset back to 0, which the offset listener turns into
        // progress 0: the expanded header is opaque, the collapsed title is transparent and the
        // list margin is 0.
        override fun scrollToTop() {
            recyclerView.scrollToPosition(0)
            appBarLayout.setExpanded(true)
        }
    }

    /**
     * This is declared before init, so it already exists when init hands it to the RecyclerView.
     */
    private val adapter = JalsaVikAdapter()

    init {
        // A clickable view consumes the touches it receives, so taps on empty areas of this screen
        // do not fall through to views beneath it.
        isClickable = true
        isFocusable = false
        setBackgroundColor(Color.BLACK)

        backButton.setOnClickListener { presenter.onBackClicked() }
        playButton.setOnClickListener { presenter.onPlayClicked() }

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        // Cross-fades the headers and shifts the list while the app bar collapses
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val progress = kotlin.math.abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange
            // verticalOffset runs from 0 when expanded to minus totalScrollRange when collapsed,
            // so progress goes from 0 to 1; with an offset of -150 and a range of 300, progress is
            // 0.5 and both headers get alpha 0.5.
            expandedHeader.alpha = 1f - progress
            collapsedTitle.alpha = progress
            val headerHeightPx = headerView.height
            // With progress 0.5 and a header 200 px tall, the list's top margin becomes 100 px; at
            // full collapse it equals the header's height.
            val topPx = (progress * headerHeightPx).toInt()
            val params = recyclerView.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = topPx
            // Reassigning layoutParams requests a new layout pass, which applies the changed
            // topMargin.
            recyclerView.layoutParams = params
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This is the first read of presenter, so it is built here on the first attach.
        presenter.start(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.stop()
    }

    private class NoOpPresenter : ChordsDetailsPresenter {
        override fun start(screen: DetectionLessonViewContract) {
        }

        override fun stop() {
        }

        override fun onBackClicked() {
        }

        override fun onPlayClicked() {
        }
    }
}
