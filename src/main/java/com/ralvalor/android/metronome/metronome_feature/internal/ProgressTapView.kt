package com.ralvalor.android.metronome.metronome_feature.internal

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.ralvalor.android.metronome.metronome_feature.R

class ProgressTapView(
    context: Context,
    attrs: AttributeSet?
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var rect = Rect()
    private var progress: Int = 0

    init {
        applyColor()
    }

    private fun applyColor() {
        paint.color = ContextCompat.getColor(context, R.color.a)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val height = height
        val width = width
        val space = 10
        val barWidth = (width - 2 * space) / 3

        for (i in 0..<progress) {
            val left = i * (barWidth + space).toFloat()
            rect.set(left.toInt(), 0, (left + barWidth).toInt(), height)
            canvas.drawRect(rect, paint)
        }
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }
}
