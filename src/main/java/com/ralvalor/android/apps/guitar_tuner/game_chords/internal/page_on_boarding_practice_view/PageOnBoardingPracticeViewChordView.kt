/*
 * Shows one chord card: a name label above a chord diagram inside a container. setGameChord fills
 * in the content, while setSize replaces the layout params of the container, label and diagram
 * with dimensions chosen per ChordSize and maps that size onto the diagram's own size mode. The
 * two calls do not depend on each other, so the parent sets both size and chord on each update.
 */
package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.page_on_boarding_practice_view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.annotation.IdRes
import app.ads.control.GuitarChord
import com.ralvalor.android.apps.guitar_tuner.game_chords.R
import com.ralvalor.android.apps.guitar_tuner.game_chords.internal.chords_view.ChordsView

internal class PageOnBoardingPracticeViewChordView
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val inflatedView = inflate(context, R.layout.j, this)

    private val chordsContainer = findView<LinearLayout>(R.id.W)

    private val chordName = findView<TextView>(R.id.X)
    private val chordsView = findView<ChordsView>(R.id.V)

    fun setGameChord(gameChord: GuitarChord) {

        chordName.text = gameChord.displayName

        // Fret values reach the diagram as strings; finger values, finger positions and the
        // playable flag pass through unchanged.
        chordsView.showChord(gameChord.fretValues.map { it.toString() }, gameChord.fingerValues, gameChord.fingerOnFretPositions, gameChord.isPlayable)
    }

    fun setSize(size: ChordSize) {
        // New params on each call replace the earlier ones rather than adding to them; only the
        // width is fixed, and the height wraps its content.
        chordsContainer.layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            width = getLayoutWidth(size).toPixelSize()
        }

        chordName.layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            topMargin = getTopMargin(size).toPixelSize()
            gravity = Gravity.CENTER
        }
        // The size is already in pixels from getDimensionPixelSize, so it is set as PX to avoid
        // scaling it a second time.
        chordName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChordTextSize(size).toPixelSize().toFloat())

        chordsView.layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            height = getChordsHeight(size).toPixelSize()
        }
        // The diagram runs one step smaller than the card: a SMALL card gets EXTRA_SMALL and a BIG
        // card gets SMALL.
        chordsView.setSize(
            when (size) {
                ChordSize.SMALL -> ChordsView.SizeMode.EXTRA_SMALL
                ChordSize.BIG -> ChordsView.SizeMode.SMALL
            }
        )
    }

    private fun Int.toPixelSize(): Int = resources.getDimensionPixelSize(this)

    @DimenRes
    private fun getTopMargin(size: ChordSize): Int = when (size) {
        ChordSize.SMALL -> R.dimen.r
        ChordSize.BIG -> R.dimen.n
    }

    @DimenRes
    private fun getLayoutWidth(size: ChordSize): Int = when (size) {
        ChordSize.SMALL -> R.dimen.t
        ChordSize.BIG -> R.dimen.p
    }

    @DimenRes
    private fun getChordsHeight(size: ChordSize): Int = when (size) {
        ChordSize.SMALL -> R.dimen.q
        ChordSize.BIG -> R.dimen.m
    }

    @DimenRes
    private fun getChordTextSize(size: ChordSize): Int = when (size) {
        ChordSize.SMALL -> R.dimen.s
        ChordSize.BIG -> R.dimen.o
    }

    private fun <T : View> findView(@IdRes id: Int): T = inflatedView.findViewById(id)

    enum class ChordSize {
        SMALL,
        BIG
    }
}
