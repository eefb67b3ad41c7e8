package com.ralvalor.android.metronome.metronome_feature.internal

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.metronome.BeatType
import app.metronome.Tick
import com.ralvalor.android.metronome.metronome_feature.R
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.pow
import kotlin.math.sqrt

class BeatWheelView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    interface WheelListener {
        fun onWheelRotated(angle: Float)
        fun onWheelTouchReleased()
        fun onPlayClicked()
    }

    private var listener: WheelListener? = null


    private lateinit var tickIndicatorLayerView: TickIndicatorLayerView

    private lateinit var backgroundImageView: ImageView
    private lateinit var playPauseButton: ImageView

    private lateinit var wheelBackgroundImage: ImageView
    private lateinit var wheelForegroundImage: ImageView

    private var outerRadius = 0f

    private var innerRadius = 0f

    fun setHighlightedTick(tick: Tick?) {
        tickIndicatorLayerView.setHighlightedTick(tick)
    }

    fun setListener(listener: WheelListener?) {
        this.listener = listener
    }

    fun setNbTickIndicators(nbTickIndicators: Int) {
        tickIndicatorLayerView.setNbTickIndicators(nbTickIndicators)
    }

    fun setPlayingState(isPlaying: Boolean) {
        if (isPlaying) {
            backgroundImageView.setImageResource(R.drawable.e)
            playPauseButton.setImageResource(R.drawable.b)
        } else {
            backgroundImageView.setImageResource(R.drawable.d)
            playPauseButton.setImageResource(R.drawable.c)
        }
    }

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.a, this, true)
        tickIndicatorLayerView = view.findViewById(R.id.f)
        backgroundImageView = view.findViewById(R.id.a)
        playPauseButton = view.findViewById(R.id.b)
        wheelBackgroundImage = view.findViewById(R.id.c)
        wheelForegroundImage = view.findViewById(R.id.e)
        playPauseButton.apply {
            setOnClickListener {
                listener?.onPlayClicked()
            }

            setOnTouchListener { v, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        playPauseButton.imageAlpha = 150
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        playPauseButton.imageAlpha = 255
                    }
                }
                return@setOnTouchListener false
            }

        }


        val wheelOverlayLayer = view.findViewById<View>(R.id.d)
        initWheelTouch(wheelOverlayLayer)
    }

    private fun initWheelTouch(view: View) {
        view.setOnTouchListener(object : View.OnTouchListener {

            private var previousAngle = 0.0

            private fun showWheelForeground() {
                wheelForegroundImage.visibility = View.VISIBLE
            }

            private fun hideWheelForeground() {
                wheelForegroundImage.visibility = View.GONE
            }

            override fun onTouch(
                view: View?,
                event: MotionEvent?
            ): Boolean {
                if (view == null) {
                    return false
                }

                if (event == null) {
                    return false
                }

                val vx = event.x - wheelBackgroundImage.width / 2
                val vy = event.y - wheelBackgroundImage.height / 2

                val distance = sqrt(vx.toDouble().pow(2.0) + vy.toDouble().pow(2.0))

                val insideWheel = distance > innerRadius && distance < outerRadius

                if (event.action == MotionEvent.ACTION_DOWN && !insideWheel) {
                    return false
                }

                val angle = atan2(
                    vy.toDouble(), vx.toDouble()
                ) + PI / 2

                val angleDiff: Double = if (angle - previousAngle < -5.0) {
                    angle - previousAngle + 2 * PI
                } else if (angle - previousAngle > 5.0) {
                    angle - previousAngle - 2 * PI
                } else {
                    angle - previousAngle
                }

                val angleDegree = ((angleDiff * 360) / (2 * PI)).toFloat()

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        wheelForegroundImage
                            .animate()
                            .alpha(1.0f)
                            .setDuration(300)
                            .withStartAction {
                                showWheelForeground()
                            }.start()
                    }

                    MotionEvent.ACTION_MOVE -> {
                        wheelBackgroundImage.rotation += angleDegree
                        wheelForegroundImage.rotation += angleDegree
                        listener?.onWheelRotated(angleDegree)
                    }

                    else -> {
                        listener?.onWheelTouchReleased()
                        wheelForegroundImage
                            .animate()
                            .alpha(0f)
                            .setDuration(300)
                            .withEndAction {
                                hideWheelForeground()
                            }
                            .start()

                    }
                }

                previousAngle = angle
                return true
            }
        })
    }

    class TickIndicatorLayerView(
        context: Context,
        attrs: AttributeSet?
    ) : View(context, attrs) {

        private val paint = Paint()

        init {
            paint.apply {
                color = backgroundColor
                style = Paint.Style.STROKE
                strokeCap = Paint.Cap.ROUND
                strokeWidth = resources.getDimension(R.dimen.a)
                isAntiAlias = true
                alpha = 255
            }
        }

        private val strokeWidth = resources.getDimension(R.dimen.a)

        private lateinit var backgroundPathMeasure: PathMeasure
        private val backgroundPath = Path()
        private var radius = 0f

        private var nbTickIndicators = 4

        private fun updateDashEffect() {
            val circonference = (radius * 2 * PI).toFloat()
            val gap = if (nbTickIndicators == 1) 0f else strokeWidth + toPixels(4f)
            val iconWidth = (circonference - nbTickIndicators * gap) / nbTickIndicators
            val pathEffect = DashPathEffect(floatArrayOf(iconWidth, gap), iconWidth + gap / 2)
            paint.pathEffect = pathEffect
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            canvas.save()
            canvas.rotate(-90f, width / 2f, height / 2f)
            canvas.drawPath(backgroundPath, paint)
            highlightedTick?.takeIf { it.index < nbTickIndicators }?.let {
                val tickPath = getTickPath(it)
                drawHighlight(canvas, it, tickPath)
            }

            canvas.restore()
        }

        private val tickPath = Path()

        private fun getTickPath(tick: Tick): Path {
            val length = backgroundPathMeasure.length
            val startDistance = (tick.index.toFloat() / nbTickIndicators).toFloat() * length
            val endDistance = ((tick.index + 1).toFloat() / nbTickIndicators).toFloat() * length
            tickPath.reset()
            backgroundPathMeasure.getSegment(
                startDistance, endDistance, tickPath, true
            )

            // Zero-length relative move appended after the extracted segment
            tickPath.rMoveTo(0f, 0f)

            return tickPath
        }

        private fun getTickColor(tick: Tick): Int {
            return when (tick.beatType) {
                BeatType.DOWN_BEAT -> {
                    downBeatColor
                }

                else -> {
                    subBeatColor
                }
            }
        }

        private fun drawHighlight(canvas: Canvas, tick: Tick, tickPath: Path) {

            val tickColor = getTickColor(tick)
            paint.color = tickColor
            paint.setShadowLayer(
                40f,
                0f,
                0f,
                tickColor
            )
            canvas.drawPath(tickPath, paint)

            paint.color = Companion.tickColor
            paint.setShadowLayer(
                20f, 0f, 0f, Color.WHITE
            )
            paint.strokeWidth = strokeWidth * 0.39f
            canvas.drawPath(tickPath, paint)
            paint.clearShadowLayer()
            paint.strokeWidth = strokeWidth
            paint.color = backgroundColor
        }

        private var highlightedTick: Tick? = null


        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)

            if (w == oldw && h == oldh) {
                // Nothing has changed
                return
            }

            val width = w.toFloat()
            val height = h.toFloat()
            val centreX = width / 2f
            val centreY = height / 2f

            radius = (width - resources.getDimension(R.dimen.a)) / 2f

            val rect = RectF(
                centreX - radius,
                centreY - radius,
                centreX + radius,
                centreY + radius
            )
            backgroundPath.reset()
            backgroundPath.addArc(rect, 0f, 360f)

            backgroundPathMeasure = PathMeasure(backgroundPath, false)
            updateDashEffect()
        }

        fun setHighlightedTick(tick: Tick?) {
            if (tick?.beatType == BeatType.SUB_BEAT) {
                return
            }
            highlightedTick = tick
            invalidate()
        }

        fun setNbTickIndicators(nbTickIndicators: Int) {
            this.nbTickIndicators = nbTickIndicators
            updateDashEffect()
            invalidate()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        outerRadius = w.toFloat() * .34f
        innerRadius = w.toFloat() * .19f
    }

    private companion object {
        private val backgroundColor = Color.parseColor("#272727")
        private val tickColor = Color.parseColor("#EEFFFFFF")
        private val downBeatColor = Color.parseColor("#FB232B")
        private val subBeatColor = Color.parseColor("#5FCF9A")

        private fun View.toPixels(dp: Float): Float {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                resources.displayMetrics
            )
        }
    }
}
