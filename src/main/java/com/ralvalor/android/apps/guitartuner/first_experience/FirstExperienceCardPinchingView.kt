/*
 * Shows a first-run card about pinching as a dimmed overlay whose content is sized and placed to
 * cover the tuner meter. The constructor inflates the layout, tints the view, wires two click
 * listeners and registers a global-layout listener. Static companion functions expose the private
 * presenter, screen, fades and placement to outside helper classes. The presenter is bound while
 * the view is attached. Because onLayout does nothing, the content is only measured and placed by
 * layoutOverTunerMeter.
 */
package com.ralvalor.android.apps.guitartuner.first_experience

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.core.common.internal.feature.graph.AppContainer
import app.core.common.internal.feature.events.AppEventSenders
import app.core.common.internal.feature.firstexperience.DefaultPinchingPresenter
import app.core.common.internal.feature.firstexperience.PinchingFadeInInitializer
import app.core.common.internal.feature.firstexperience.PinchingFadeOutInitializer
import app.core.common.internal.feature.firstexperience.PinchingLayoutListener
import app.core.common.internal.feature.firstexperience.PinchingPresenter
import app.core.common.internal.feature.firstexperience.PinchingPresenterInitializer
import app.core.common.internal.feature.firstexperience.PinchingScreen
import app.core.common.internal.feature.firstexperience.PinchingScreenInitializer
import app.core.common.internal.feature.firstexperience.PreviewPinchingPresenter

import com.ralvalor.guitartuner.R

import listeners.PinchingClickListener

class FirstExperienceCardPinchingView(
    context: Context,
    attrs: AttributeSet?
) : ViewGroup(context, attrs, 0) {

    /**
     * Kept as one instance because layoutOverTunerMeter must remove exactly the listener that init
     * added.
     */
    private val layoutListener: ViewTreeObserver.OnGlobalLayoutListener = PinchingLayoutListener(this)
    private val screen: PinchingScreen by lazy(PinchingScreenInitializer(this))
    /**
     * Created lazily on first access, which happens in onAttachedToWindow.
     */
    private val presenter: PinchingPresenter by lazy(PinchingPresenterInitializer(this))
    private val fadeIn: AlphaAnimation by lazy(PinchingFadeInInitializer(this))
    private val fadeOut: AlphaAnimation by lazy(PinchingFadeOutInitializer(this))
    /**
     * Assigned in init after inflation; layoutOverTunerMeter measures and positions it.
     */
    private lateinit var container: ViewGroup
    lateinit var tuningText: TextView


    init {
        // Must run before the findViewById calls, which search only the inflated children.
        View.inflate(context, R.layout.first_experience_card_pinching, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.first_experience_dim_color))
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        container = findViewById(R.id.first_experience_card_pinching_container)
        tuningText = findViewById(R.id.first_experience_card_tuning_text)
        // The first argument selects which click action the listener performs
        setOnClickListener(PinchingClickListener(0, this))
        // The close button's listener code differs from the card's own, so the two taps take
        // different actions.
        findViewById<View>(R.id.first_experience_card_pinching_close)
            .setOnClickListener(PinchingClickListener(1, this))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Binding happens only after the base class has attached.
        presenter.onViewAttached(screen)
    }

    override fun onDetachedFromWindow() {
        // Unbinding precedes super so the presenter lets go while the view is still attached.
        presenter.onViewDetached()
        super.onDetachedFromWindow()
    }

    /**
     * Children are neither measured nor placed by the normal passes; layoutOverTunerMeter does
     * both for the container.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) = Unit

    companion object {

        @JvmStatic
        fun createScreen(view: FirstExperienceCardPinchingView) = PinchingScreen(view)

        @JvmStatic
        fun createPresenter(view: FirstExperienceCardPinchingView): PinchingPresenter = when {
            // The editor preview gets a presenter that needs no AppContainer; at runtime
            // AppContainer.instance must be non-null, or the !! throws.
            view.isInEditMode -> PreviewPinchingPresenter()
            else -> DefaultPinchingPresenter(
                AppContainer.instance!!.settingsRepository,
                AppContainer.instance!!.userPreferences,
                AppEventSenders.appEventSender
            )
        }

        @JvmStatic
        fun presenterOf(view: FirstExperienceCardPinchingView) = view.presenter

        @JvmStatic
        fun fadeInOf(view: FirstExperienceCardPinchingView) = view.fadeIn

        @JvmStatic
        fun fadeOutOf(view: FirstExperienceCardPinchingView) = view.fadeOut

        /**
         * Removing the listener first stops further global-layout callbacks from it, so later
         * layout passes do not repeat this placement.
         */
        @JvmStatic
        fun layoutOverTunerMeter(view: FirstExperienceCardPinchingView) {

            // Remove the layout listener
            view.rootView.viewTreeObserver.removeOnGlobalLayoutListener(view.layoutListener)

            // Retrieve the tuner meter size
            val tunerMeterContainer = view.rootView.findViewById<View>(R.id.tuner_tunermeter_container)
            // These are the meter's measured sizes from the last measure pass, so they are zero if
            // it has not been measured yet.
            val tunerMeterWidth = tunerMeterContainer.measuredWidth
            val tunerMeterHeight = tunerMeterContainer.measuredHeight

            // Measure the content with the tuner meter size and layout it at the position of the tuner meter's parent
            view.container.measure(
                View.MeasureSpec.makeMeasureSpec(tunerMeterWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(tunerMeterHeight, View.MeasureSpec.EXACTLY)
            )
            // The container takes the left and top of the meter's parent, so any offset of the
            // meter inside that parent is not applied.
            val tunerMeterContainerParent = tunerMeterContainer.parent
            tunerMeterContainerParent as View
            val tunerMeterLeft = tunerMeterContainerParent.left
            val tunerMeterTop = tunerMeterContainerParent.top
            // For example, a parent at left 0, top 150 with a 1080 by 600 meter gives bounds (0,
            // 150, 1080, 750).
            view.container.layout(
                tunerMeterLeft, tunerMeterTop,
                tunerMeterLeft + tunerMeterWidth, tunerMeterTop + tunerMeterHeight
            )
        }
    }
}
