/*
 * Shows a first-run card about auto mode as a dimmed overlay whose content is sized and placed to
 * cover the tuner meter. The constructor inflates the layout, tints the whole view, wires three
 * click listeners and registers a global-layout listener. The companion's static functions let
 * outside helper classes reach the private presenter, screen, fade animations and placement code.
 * The presenter is bound to the screen while the view is attached and released on detach. Because
 * onLayout does nothing, the content only gets a size, position and background when
 * layoutOverTunerMeter runs.
 */
package com.ralvalor.android.apps.guitartuner.first_experience

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat

import app.core.common.internal.feature.graph.AppContainer
import app.core.common.internal.feature.events.AppEventSenders
import app.core.common.internal.feature.firstexperience.AutoModeFadeInInitializer
import app.core.common.internal.feature.firstexperience.AutoModeFadeOutInitializer
import app.core.common.internal.feature.firstexperience.AutoModeLayoutListener
import app.core.common.internal.feature.firstexperience.AutoModePresenter
import app.core.common.internal.feature.firstexperience.AutoModePresenterInitializer
import app.core.common.internal.feature.firstexperience.AutoModeScreen
import app.core.common.internal.feature.firstexperience.AutoModeScreenInitializer
import app.core.common.internal.feature.firstexperience.DefaultAutoModePresenter
import app.core.common.internal.feature.firstexperience.PreviewAutoModePresenter

import com.ralvalor.guitartuner.R

import listeners.AutoModeClickListener

class FirstExperienceCardAutoModeView(
    context: Context,
    attrs: AttributeSet?
) : ViewGroup(context, attrs, 0) {

    /**
     * The same instance is added in init and removed in layoutOverTunerMeter, so it must be kept
     * for the removal to match.
     */
    private val layoutListener: ViewTreeObserver.OnGlobalLayoutListener = AutoModeLayoutListener(this)
    private val screen: AutoModeScreen by lazy(AutoModeScreenInitializer(this))
    /**
     * Built lazily, so the presenter is first created when onAttachedToWindow touches it, not
     * during construction.
     */
    private val presenter: AutoModePresenter by lazy(AutoModePresenterInitializer(this))
    /**
     * Both fade animations are built on first access; fadeInOf and fadeOutOf in the companion hand
     * them to other classes.
     */
    private val fadeIn: AlphaAnimation by lazy(AutoModeFadeInInitializer(this))
    private val fadeOut: AlphaAnimation by lazy(AutoModeFadeOutInitializer(this))
    /**
     * Set in init from the inflated layout; it is the child that layoutOverTunerMeter measures,
     * positions and repaints.
     */
    private lateinit var container: View
    /**
     * Public so other classes can reach the switch and the description; both are assigned in init
     * right after inflation, before any read.
     */
    lateinit var autoModeSwitch: SwitchCompat
    lateinit var description: TextView


    init {
        // Inflation must come first, since the findViewById calls below search only the children
        // it adds.
        View.inflate(context, R.layout.first_experience_card_auto_mode, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.first_experience_dim_color))
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        container = findViewById(R.id.first_experience_card_auto_mode_container)
        autoModeSwitch = findViewById(R.id.first_experience_card_auto_mode_switch)
        description = findViewById(R.id.first_experience_card_auto_mode_description)
        // The first argument selects which click action the listener performs
        setOnClickListener(AutoModeClickListener(0, this))
        findViewById<View>(R.id.first_experience_card_auto_mode_close)
            .setOnClickListener(AutoModeClickListener(1, this))
        // The switch gets its own listener code, so a tap on it takes a different action from a
        // tap on the card or its close button.
        autoModeSwitch.setOnClickListener(AutoModeClickListener(2, this))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The presenter is bound only after the base class has finished attaching.
        presenter.onViewAttached(screen)
    }

    override fun onDetachedFromWindow() {
        // Unbinding comes before super so the presenter lets go while the view is still attached.
        presenter.onViewDetached()
        super.onDetachedFromWindow()
    }

    /**
     * Children are never placed in the normal layout pass, and with no onMeasure override they are
     * not measured either; the container is sized and placed only by layoutOverTunerMeter.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) = Unit

    companion object {

        @JvmStatic
        fun createScreen(view: FirstExperienceCardAutoModeView) = AutoModeScreen(view)

        @JvmStatic
        fun createPresenter(view: FirstExperienceCardAutoModeView): AutoModePresenter = when {
            view.isInEditMode -> PreviewAutoModePresenter()
            else -> DefaultAutoModePresenter(
                AppContainer.instance!!.settingsRepository,
                AppContainer.instance!!.userPreferences,
                AppEventSenders.appEventSender
            )
        }

        @JvmStatic
        fun presenterOf(view: FirstExperienceCardAutoModeView) = view.presenter

        @JvmStatic
        fun fadeInOf(view: FirstExperienceCardAutoModeView) = view.fadeIn

        @JvmStatic
        fun fadeOutOf(view: FirstExperienceCardAutoModeView) = view.fadeOut

        @JvmStatic
        fun layoutOverTunerMeter(view: FirstExperienceCardAutoModeView) {

            // Remove the layout listener
            view.rootView.viewTreeObserver.removeOnGlobalLayoutListener(view.layoutListener)

            // Retrieve the tuner meter size
            val tunerMeterContainer = view.rootView.findViewById<View>(R.id.tuner_tunermeter_container)
            // These sizes must be nonzero by the time this runs: a zero width or height flows into
            // Bitmap.createBitmap or createScaledBitmap below, which throw on it.
            val tunerMeterWidth = tunerMeterContainer.measuredWidth
            val tunerMeterHeight = tunerMeterContainer.measuredHeight

            // Measure the content with the tuner meter size and layout it at the position of the tuner meter's parent
            view.container.measure(
                View.MeasureSpec.makeMeasureSpec(tunerMeterWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(tunerMeterHeight, View.MeasureSpec.EXACTLY)
            )
            // The meter's parent, not the meter, sets the origin, so any offset of the meter
            // inside that parent is ignored. For example, a parent at left 0, top 200 with a 1080
            // by 600 meter gives the container bounds (0, 200, 1080, 800).
            val tunerMeterContainerParent = tunerMeterContainer.parent
            tunerMeterContainerParent as View
            val tunerMeterLeft = tunerMeterContainerParent.left
            val tunerMeterTop = tunerMeterContainerParent.top
            view.container.layout(
                tunerMeterLeft, tunerMeterTop,
                tunerMeterLeft + tunerMeterWidth, tunerMeterTop + tunerMeterHeight
            )

            // Draw a black circle on a bitmap of the background drawable
            val backgroundDrawable = ContextCompat.getDrawable(view.context, R.drawable.first_experience_card_background)!!
            // After the layout call above these equal the meter's measured size.
            val backgroundWidth = view.container.width
            val backgroundHeight = view.container.height
            val backgroundBitmap = if (backgroundDrawable is BitmapDrawable) {
                // On an exact size match a mutable copy of the drawable's own bitmap is used, so
                // the circle is drawn into that copy.
                if (backgroundWidth == backgroundDrawable.intrinsicWidth && backgroundHeight == backgroundDrawable.intrinsicHeight) {
                    backgroundDrawable.bitmap.copy(Bitmap.Config.ARGB_8888, true)
                } else {
                    // Any other size scales the bitmap with filtering so it fills the container
                    // exactly.
                    Bitmap.createScaledBitmap(backgroundDrawable.bitmap, backgroundWidth, backgroundHeight, true)
                }
            } else {
                // The drawable's bounds are saved so they can be restored after it is drawn at the
                // container's size into a new ARGB_8888 bitmap.
                val backgroundLeft = backgroundDrawable.bounds.left
                val backgroundTop = backgroundDrawable.bounds.top
                val backgroundRight = backgroundDrawable.bounds.right
                val backgroundBottom = backgroundDrawable.bounds.bottom
                Bitmap.createBitmap(backgroundWidth, backgroundHeight, Bitmap.Config.ARGB_8888)
                    .also {
                        backgroundDrawable.setBounds(0, 0, backgroundWidth, backgroundHeight)
                        backgroundDrawable.draw(Canvas(it))
                        backgroundDrawable.setBounds(backgroundLeft, backgroundTop, backgroundRight, backgroundBottom)
                    }
            }
            val canvas = Canvas(backgroundBitmap)
            val paint = Paint()
            paint.isAntiAlias = true
            paint.color = Color.BLACK
            val radius = view.resources.getDimensionPixelOffset(R.dimen.first_experience_card_auto_mode_circle_radius).toFloat()
            // The center sits offsetX in from the right edge and offsetY above the top edge, so
            // only part of the circle lands in the bitmap. For example, width 1000, offsets 120
            // and 40 and radius 100 put the center at (880, -40), filling rows 0 to 60 near the
            // top-right corner.
            val centerX = backgroundBitmap.width - view.resources.getDimensionPixelOffset(R.dimen.first_experience_card_auto_mode_circle_center_offset_x).toFloat()
            val centerY = -view.resources.getDimensionPixelOffset(R.dimen.first_experience_card_auto_mode_circle_center_offset_y).toFloat()
            canvas.drawCircle(centerX, centerY, radius, paint)

            // Use the updated bitmap as the content background
            view.container.background = BitmapDrawable(view.resources, backgroundBitmap)
        }
    }
}
