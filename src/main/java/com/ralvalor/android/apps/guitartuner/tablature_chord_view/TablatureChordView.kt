/*
 * Paints a chord diagram from a TablatureChordViewModel that a TablatureChordPresenter pushes
 * through an anonymous ChordScreen. The host hands a ChordViewModel to setTablatureChordViewModel.
 * The presenter is bound to the screen only between onAttachedToWindow and onDetachedFromWindow.
 * The screen stores the model or the mirroring flag and invalidates, so onDraw repaints from that
 * state.
 */
package com.ralvalor.android.apps.guitartuner.tablature_chord_view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import chords.ChordPresenter
import chords.ChordScreen
import chords.ChordViewModel
import com.ralvalor.android.apps.guitartuner.app.AppManagers
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import com.ralvalor.android.apps.guitartuner.tablature_chord_view.TablatureChordViewModel.StringState

/**
 * Draws a chord as a tablature grid: six strings, four frets from the diagram's first fret, a dot
 * with the finger number on each fretted string, and X (muted) or O (open) above the others.
 */
class TablatureChordView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Lazy, so one presenter is built on first use, whether setTablatureChordViewModel or attach
     * comes first.
     */
    private val presenter: ChordPresenter by lazy { createPresenter() }
    private val screen: ChordScreen by lazy { createScreen() }

    /**
     * Null until the presenter first shows a tablature; onDraw paints nothing while it is null.
     */
    private var tablature: TablatureChordViewModel? = null
    private var mirrored = false

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY; strokeWidth = 3f }
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textAlign = Paint.Align.CENTER }
    private val markPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; textAlign = Paint.Align.CENTER }

    fun setTablatureChordViewModel(viewModel: ChordViewModel) {
        presenter.setViewModel(viewModel)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.attach(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detach()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val model = tablature ?: return
        // One row above the grid for the X/O marks, then FRET_COUNT rows of frets.
        val left = paddingLeft.toFloat()
        val top = paddingTop.toFloat()
        // The width is split into seven gaps, so strings sit at columns 1 to 6 and the leftmost
        // gap holds the fret label. For example, 700 px with no padding gives gaps of 100, with
        // strings at x = 100 to 600.
        val stringGap = (width - paddingLeft - paddingRight) / (STRING_COUNT + 1f)
        // The height is split into five rows: row 0 holds the marks and rows 1 to 4 hold the
        // frets. For example, 500 px gives fretGap 100 and gridTop 100.
        val fretGap = (height - paddingTop - paddingBottom) / (FRET_COUNT + 1f)
        val gridTop = top + fretGap
        textPaint.textSize = fretGap * 0.5f
        markPaint.textSize = fretGap * 0.5f

        // The inclusive range draws five lines that bound four fret rows.
        for (fret in 0..FRET_COUNT) {
            val y = gridTop + fret * fretGap
            canvas.drawLine(left + stringGap, y, left + STRING_COUNT * stringGap, y, linePaint)
        }
        // The starting fret is labelled only when the diagram does not begin at fret 1.
        if (model.minFret > 1) {
            canvas.drawText(model.minFret.toString(), left + stringGap / 2, gridTop + fretGap * 0.6f, markPaint)
        }
        model.strings.forEachIndexed { index, state ->
            // The left-hand layout draws the low string on the right.
            val column = if (mirrored) STRING_COUNT - index else index + 1
            val x = left + column * stringGap
            canvas.drawLine(x, gridTop, x, gridTop + FRET_COUNT * fretGap, linePaint)
            when (state) {
                StringState.Muted -> canvas.drawText("X", x, top + fretGap * 0.7f, markPaint)
                StringState.Open -> canvas.drawText("O", x, top + fretGap * 0.7f, markPaint)
                is StringState.Fretted -> {
                    // The dot is centred (fret + 0.5) rows below gridTop, so fret 0 lands mid
                    // first row and fret 3 mid fourth.
                    val y = gridTop + (state.fret + 0.5f) * fretGap
                    // A radius of 40% of the smaller gap keeps the dot inside one cell.
                    canvas.drawCircle(x, y, minOf(stringGap, fretGap) * 0.4f, dotPaint)
                    // Shifting the baseline down a third of the text size roughly centres the
                    // digit on the dot.
                    canvas.drawText(state.finger.toString(), x, y + textPaint.textSize / 3, textPaint)
                }
            }
        }
    }

    private fun createScreen(): ChordScreen = object : ChordScreen {
        override fun setConfigEnabled(enabled: Boolean) {
            mirrored = enabled
            invalidate()
        }

        override fun showTablature(viewModel: TablatureChordViewModel) {
            tablature = viewModel
            invalidate()
        }
    }

    /**
     * The dependencies are read from AppManagers and AppServiceLocator when the lazy presenter is
     * first touched.
     */
    private fun createPresenter(): ChordPresenter = TablatureChordPresenter(
        AppManagers.getChordKeyProvider(),
        AppServiceLocator.tunerWidget,
        AppManagers.getInstrumentCatalogProvider()
    )

    private companion object {
        const val STRING_COUNT = 6
        const val FRET_COUNT = 4
    }
}
