/*
 * Draws a chord diagram: a guitar head bitmap above a black fretboard with five frets, six
 * strings, X or O markers above the nut, and coloured, numbered finger dots. A presenter is
 * created lazily (a no-op one in the layout editor) and attached while the view is in a window. It
 * pushes chord data and a mirror flag through the screen object, which stores them and
 * invalidates. onMeasure caches contentRect, neckWidth and fretboardRect for onDraw. When
 * mirrored, the canvas is flipped around the content centre, and each label is flipped back.
 */
package com.ralvalor.android.apps.guitartuner.guitar_chord_view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.graphics.toColorInt
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppManagers
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import com.ralvalor.android.apps.guitartuner.guitar_chord_view.ChordInfo.StringInfo
import guitarchord.GuitarChordPresenterContract
import guitarchord.GuitarChordScreenContract
import guitarchord.GuitarChordViewModel
import kotlin.math.min

class GuitarChordView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Both are lazy: the screen is first needed by init in edit mode or by attach, and the
     * presenter is first needed by setGuitarChordViewModel or onAttachedToWindow.
     */
    private val screen: GuitarChordScreenContract by lazy { createScreen() }
    private val presenter: GuitarChordPresenterContract by lazy { createPresenter() }

    private val contentRect = Rect()
    private val fretboardRect = Rect()
    private val fingerPaint = createFingerPaint()
    private val fingerTextPaint = createFingerTextPaint()
    private val fretLinePaint = createFretLinePaint()
    private val fretNumberPaint = createFretNumberPaint()
    private val backgroundPaint = createBackgroundPaint()
    private val overlayPaint = createOverlayPaint()
    private val markerTextPaint = createMarkerTextPaint()
    private val borderPaint = createBorderPaint()
    private val stringPaint = createStringPaint()
    private var chordInfo = ChordInfo.silentChord
    /**
     * Initialization order matters: headBitmap needs guitarInfo's drawable, and neckWidth reads
     * headBitmap's width. contentRect is still empty at that point, so neckWidth starts at min(0,
     * bitmap width) = 0 until the first measure.
     */
    private val guitarInfo = createGuitarInfo()
    private val headBitmap: Bitmap = BitmapFactory.decodeResource(resources, guitarInfo.headDrawableRes)
    private var neckWidth = computeNeckWidth()
    private var mirrored = false

    init {
        if (isInEditMode) {
            /* For debug purpose.
             * Set a default (mock) chord info, to see a result in AS Preview tool */
            screen.setChordInfo(ChordInfo.openChord)
        }
    }

    /* ========================================== Public methods ========================================== */

     fun setGuitarChordViewModel(viewModel: GuitarChordViewModel) {
        // This may run before the view is attached; the presenter receives the model whether or
        // not a screen is attached yet.
        presenter.setViewModel(viewModel)
    }

    /* ========================================== Override methods ========================================== */

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Pairs with detach in onDetachedFromWindow, so the presenter talks to the screen only
        // while the view is in a window.
        presenter.attach(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detach()
    }

    /**
     * The order is required: contentRect feeds computeNeckWidth, and neckWidth feeds
     * computeNutRect. Example at density 1: a 400x600 view with no padding and a 300 px wide head
     * gives neckWidth 300 and a fretboard from x 137 to 261, with its top at 600 - min(480, 450) =
     * 150.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val contentRectLeft = paddingLeft
        val contentRectTop = paddingTop
        val contentRectRight = measuredWidth - paddingRight
        val contentRectBottom = measuredHeight - paddingBottom
        contentRect.set(contentRectLeft, contentRectTop, contentRectRight, contentRectBottom)
        neckWidth = computeNeckWidth()
        fretboardRect.set(computeNutRect())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // This flips every x around the content centre; the matching restore is at the end of
        // onDraw.
        if (mirrored) {
            canvas.save()
            canvas.scale(-1f, 1f, contentRect.centerX().toFloat(), 0f)
        }

        /* Head */
        canvas.drawBitmap(headBitmap, bitmapBounds(), computeHeadRect(), null)

        /* Neck (area without the frets) */
        canvas.drawRect(fretboardRect, backgroundPaint)
        canvas.drawLine(
            fretboardRect.left.toFloat(),
            fretboardRect.top.toFloat(),
            fretboardRect.left.toFloat(),
            fretboardRect.bottom.toFloat(),
            borderPaint
        )
        canvas.drawLine(
            fretboardRect.right.toFloat(),
            fretboardRect.top.toFloat(),
            fretboardRect.right.toFloat(),
            fretboardRect.bottom.toFloat(),
            borderPaint
        )

        /* Frets */
        val fretNumber = guitarInfo.fretDisplayedNumber
        // Integer division is used, and the result is capped. Example: a 450 px board with five
        // frets gives 450 / 7 = 64, and a 48 px cap makes it 48, so fret lines fall at 48, 96,
        // 144, 192 and 240 below the nut.
        val fretHeight = min(fretboardRect.height() / (fretNumber + 2), guitarInfo.fretMaxHeightInPixel)
        repeat(fretNumber) { index ->
            val fretY = fretHeight * (index + 1)
            canvas.drawLine(
                fretboardRect.left.toFloat(),
                fretboardRect.top + fretY.toFloat(),
                fretboardRect.right.toFloat(),
                fretboardRect.top + fretY.toFloat(),
                fretLinePaint
            )
            // A second flip around the same centre cancels the first, so fret numbers keep their
            // unmirrored place left of the board and read normally.
            if (mirrored) {
                canvas.save()
                canvas.scale(-1f, 1f, contentRect.centerX().toFloat(), 0f)
            }
            // The paint is right-aligned, so the number ends a padding's width left of the board,
            // with its baseline that padding above the fret line.
            canvas.drawText(
                (chordInfo.topFretNumber + index).toString(),
                fretboardRect.left.toFloat() - guitarInfo.fretNumberPaddingInPixel,
                fretboardRect.top.toFloat() - guitarInfo.fretNumberPaddingInPixel + fretY,
                fretNumberPaint
            )
            if (mirrored) {
                canvas.restore()
            }
        }

        /* Strings */
        val stringNumber = guitarInfo.stringPositionRatio.size
        // The x of each string is the neck's left edge plus its ratio of neckWidth. With centre
        // 200 and neckWidth 300, the first string sits at 50 + 0.321 * 300 = 146.3.
        // chordInfo.stringInfos is indexed by the same index, so it needs at least six entries.
        repeat(stringNumber) { index ->
            val stringPositionRatio = guitarInfo.stringPositionRatio[index]
            val stringPixelWidth = guitarInfo.stringWidthInPixel[index]
            canvas.drawLine(
                (contentRect.centerX() - neckWidth / 2) + stringPositionRatio * neckWidth,
                fretboardRect.top.toFloat(),
                (contentRect.centerX() - neckWidth / 2) + stringPositionRatio * neckWidth,
                fretboardRect.bottom.toFloat(),
                stringPaint.apply {
                    strokeWidth = stringPixelWidth.toFloat()
                    color = stringColor(chordInfo.stringInfos[index])
                }
            )
        }

        /* Markers (X & O) on top (nut). Draw markers after lines to show them above */
        repeat(stringNumber) { index ->
            val stringInfo = chordInfo.stringInfos[index]
            // Only open and muted strings pass this test, which keeps stringLabel from reaching
            // its throwing branch.
            if (stringInfo == StringInfo.NoPlay || stringInfo == StringInfo.PlayEmpty) {
                val x0 = guitarInfo.stringPositionRatio[index]
                // Despite its name, y holds the neck's left edge in x; the next lines add the
                // string offset to it.
                val y = contentRect.centerX() - (neckWidth / 2)
                // This value is used as a diameter, since the circle below gets half of it.
                // Example: a 124 px board gives 124 / 6 = 20, minus 2 dp = 18 at density 1, so the
                // circle radius is 9.
                val radius = fretboardRect.width() / stringNumber - 2f.toPxFromDp()
                val x = y + x0 * neckWidth
                // Markers are centred a fixed distance above the top edge of the fretboard.
                val yy = fretboardRect.top.toFloat() - guitarInfo.nutCenterFromBottomInPixel
                canvas.drawCircle(
                    x,
                    yy,
                    radius / 2f,
                    overlayPaint
                )
                if (mirrored) {
                    canvas.save()
                    // Flipping around the marker's own x mirrors the glyph back without moving it.
                    canvas.scale(-1f, 1f, x, 0f)
                }
                // Text size is overwritten on every draw, replacing the size set at creation. The
                // baseline sits a quarter of the diameter below the centre; for 18 px, the text is
                // 13.5 px with its baseline 4.5 px down.
                canvas.drawText(stringLabel(stringInfo), x, yy + (radius - 0.75f * radius), markerTextPaint.apply {
                    textSize = 0.75f * radius
                })
                if (mirrored) {
                    canvas.restore()
                }
            }
        }

        /* Draw Finger */
        val radius = fretboardRect.width() / stringNumber
        repeat(fretNumber) { fret ->
            repeat(stringNumber) { index ->
                val stringInfo = chordInfo.stringInfos[index]
                // A finger is drawn only on the fret pass equal to its fretIndex, so a fretIndex
                // outside 0 to fretNumber - 1 is never drawn.
                if (stringInfo is StringInfo.PlayFinger && stringInfo.fretIndex == fret) {
                    /* A finger is on this string */
                    val x0 = guitarInfo.stringPositionRatio[index]
                    val x = contentRect.centerX() - neckWidth / 2 + x0 * neckWidth
                    // y is the fret's lower line, and the circle's centre is half a diameter above
                    // it. Example: fret 0, fretHeight 48, diameter 20 puts the centre 38 px below
                    // the nut.
                    val y = fretboardRect.top.toFloat() + (fret + 1) * fretHeight
                    canvas.drawCircle(
                        x,
                        y - radius / 2f,
                        radius / 2f,
                        fingerPaint.apply { color = fingerColor(stringInfo.fingerNumber) }
                    )
                    if (mirrored) {
                        canvas.save()
                        canvas.scale(-1f, 1f, x, 0f)
                    }
                    canvas.drawText(
                        stringInfo.fingerNumber.toString(),
                        x,
                        y - radius / 2f + (radius - 0.75f * radius),
                        fingerTextPaint.apply {
                            textSize = 0.75f * radius
                        }
                    )
                    if (mirrored) {
                        canvas.restore()
                    }
                }
            }
        }

        // Closes the whole-canvas flip saved at the start, keeping save and restore balanced.
        if (mirrored) {
            canvas.restore()
        }
    }

    /* ========================================== Private methods ========================================== */

    private fun createFingerPaint(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = "#FFFFFF".toColorInt()
        }
    }

    private fun createFingerTextPaint(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = "#1B1C1D".toColorInt()
            textAlign = Paint.Align.CENTER
            textSize = 17f.toPxFromDp()
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
    }

    private fun createFretLinePaint(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = "#414244".toColorInt()
            style = Paint.Style.STROKE
            strokeWidth = 2f.toPxFromDp()
        }
    }

    private fun createFretNumberPaint(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = "#FFFFFF".toColorInt()
            textAlign = Paint.Align.RIGHT
            textSize = 17f.toPxFromDp()
        }
    }

    private fun createBackgroundPaint(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            style = Paint.Style.FILL
        }
    }

    private fun createOverlayPaint(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = "#000000".toColorInt()
            // Alpha is on a 0 to 255 scale, so the black overlay lets part of the strings and
            // board show through.
            alpha = 153
        }
    }

    private fun createMarkerTextPaint(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = "#FFFFFF".toColorInt()
            textAlign = Paint.Align.CENTER
            textSize = 16f.toPxFromDp()
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
    }

    private fun createBorderPaint(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = "#313232".toColorInt()
            style = Paint.Style.STROKE
            strokeWidth = 2f.toPxFromDp()
        }
    }

    private fun createStringPaint(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = "#414244".toColorInt()
            style = Paint.Style.STROKE
            strokeWidth = 5f.toPxFromDp()
        }
    }

    /**
     * Horizontal values are fractions of the head bitmap's width, so they scale with neckWidth.
     * Every string ratio lies between the neck's left and right ratios, which keeps the strings
     * inside the fretboard. Dp values are turned into pixels once, with the display density at
     * construction.
     */
    private fun createGuitarInfo(): GuitarInfo {
        val neckLeftPositionRatio = 0.292f
        val neckRightPositionRatio = 0.706f
        return GuitarInfo(
            headDrawableRes = R.drawable.a0,
            neckMaxHeightInPixel = 450f.toPxFromDp().toInt(),
            neckLeftPositionRatio = neckLeftPositionRatio,
            neckRightPositionRatio = neckRightPositionRatio,
            nutCenterFromBottomInPixel = 5f.toPxFromDp().toInt(),
            stringPositionRatio = listOf(
                0.321f,
                0.393f,
                0.465f,
                0.537f,
                0.608f,
                0.679f
            ),
            stringWidthInPixel = listOf(
                5f.toPxFromDp().toInt(),
                5f.toPxFromDp().toInt(),
                4f.toPxFromDp().toInt(),
                4f.toPxFromDp().toInt(),
                3f.toPxFromDp().toInt(),
                3f.toPxFromDp().toInt()
            ),
            fretDisplayedNumber = 5,
            fretMaxHeightInPixel = 48f.toPxFromDp().toInt(),
            fretNumberPaddingInPixel = 6f.toPxFromDp().toInt()
        )
    }

    private fun computeHeadRect(): Rect {
        // The head is scaled to neckWidth with its aspect ratio kept. For example, a 300x200
        // bitmap in a 150 px neck gets scale 0.5 and a height of 100, with its bottom resting on
        // the fretboard top.
        val headScale = neckWidth.toFloat() / headBitmap.width
        return Rect(
            contentRect.centerX() - neckWidth / 2,
            fretboardRect.top - (headBitmap.height * headScale).toInt(),
            contentRect.centerX() + neckWidth / 2,
            fretboardRect.top
        )
    }

    private fun computeNeckWidth(): Int {
        // The bitmap is never drawn wider than its own width, and never wider than the content
        // area.
        return min(contentRect.width(), headBitmap.width)
    }

    private fun computeNutRect(): Rect {
        // The fretboard is anchored to the bottom of the content. Its height is 80% of the content
        // height, capped by neckMaxHeightInPixel, and the space above it holds the head.
        return Rect(
            contentRect.centerX() - (neckWidth / 2) + (guitarInfo.neckLeftPositionRatio * neckWidth).toInt(),
            contentRect.bottom - min((contentRect.height() * 0.8f).toInt(), guitarInfo.neckMaxHeightInPixel),
            contentRect.centerX() - (neckWidth / 2) + (guitarInfo.neckRightPositionRatio * neckWidth).toInt(),
            contentRect.bottom
        )
    }

    private fun bitmapBounds(): Rect {
        return Rect(0, 0, headBitmap.width, headBitmap.height)
    }

    private fun Float.toPxFromDp(): Float {
        // Converts with the current display metrics, so results depend on screen density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, resources.displayMetrics)
    }

    private fun fingerColor(finger: Int): Int {
        return when (finger) {
            1 -> "#5783F3"
            2 -> "#A972EF"
            3 -> "#FF6E29"
            4 -> "#FFD131"
            else -> error("finger not supported : $finger")
        }.toColorInt()
    }

    private fun stringLabel(stringInfo: StringInfo) = when (stringInfo) {
        StringInfo.NoPlay -> "X"
        StringInfo.PlayEmpty -> "O"
        is StringInfo.PlayFinger -> error("Unsupported String info : $stringInfo")
    }

    private fun stringColor(stringInfo: StringInfo): Int {
        // Only muted strings get their own colour; open and fingered strings share the default
        // string colour.
        return when (stringInfo) {
            StringInfo.NoPlay -> "#4D2424"
            StringInfo.PlayEmpty,
            is StringInfo.PlayFinger -> "#414244"
        }.toColorInt()
    }

    /* ========================================== Data classes ========================================== */

    private data class GuitarInfo(
        val headDrawableRes: Int,
        val neckMaxHeightInPixel: Int,
        val neckLeftPositionRatio: Float,
        val neckRightPositionRatio: Float,
        val nutCenterFromBottomInPixel: Int,
        val stringPositionRatio: List<Float>,
        val stringWidthInPixel: List<Int>,
        val fretDisplayedNumber: Int,
        val fretMaxHeightInPixel: Int,
        val fretNumberPaddingInPixel: Int
    ) {
        /**
         * onDraw indexes both lists with the same index, so construction throws
         * IllegalStateException if their sizes differ.
         */
        init {
            check(stringPositionRatio.size == stringWidthInPixel.size)
        }
    }

    /**
     * Used in the layout editor, where the app's managers and service locator are not reached for.
     */
    private class NoOpPresenter : GuitarChordPresenterContract {
        override fun setViewModel(viewModel: GuitarChordViewModel) {}
        override fun attach(screen: GuitarChordScreenContract) {}
        override fun detach() {}
    }

    private fun createPresenter(): GuitarChordPresenterContract {
        // The real presenter's dependencies come from the app-wide AppManagers and
        // AppServiceLocator.
        return if (isInEditMode) NoOpPresenter() else GuitarChordPresenter(
            chordsKeyProvider = AppManagers.getChordKeyProvider(),
            configurationManager = AppServiceLocator.tunerWidget,
            instrumentCatalogProvider = AppManagers.getInstrumentCatalogProvider()
        )
    }

    /**
     * Each setter stores the value on the view and calls invalidate, which must run on the UI
     * thread. The next onDraw then reads the new chordInfo or mirrored flag.
     */
    private fun createScreen() = object : GuitarChordScreenContract {
        override fun setChordInfo(chordInfo: ChordInfo) {
            this@GuitarChordView.chordInfo = chordInfo
            invalidate()
        }

        override fun setMirrored(mirrored: Boolean) {
            this@GuitarChordView.mirrored = mirrored
            invalidate()
        }
    }

}
