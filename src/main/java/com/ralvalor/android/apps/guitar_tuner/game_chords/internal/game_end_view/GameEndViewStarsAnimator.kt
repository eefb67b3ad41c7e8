package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_end_view

import android.animation.ObjectAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.Keep

/**
 * Animates the progress of a [GameEndViewStarsView].
 *
 * [ObjectAnimator] finds the progress setter by its name, so it has to be annotated with @Keep.
 */
internal class GameEndViewStarsAnimator(private val starsView: GameEndViewStarsView) {

    private var animator: ObjectAnimator? = null

    fun animateProgress(progressPercent: Float) {
        // Animates this object rather than the view, so "progressPercent" must keep matching
        // setProgressPercent below.
        animator = ObjectAnimator.ofFloat(this, "progressPercent", 0f, progressPercent).apply {
            // Empties the stars at once so the previous value isn't shown during the 500 ms start
            // delay.
            setProgressPercent(0f)
            duration = BASE_DURATION
            interpolator = AccelerateDecelerateInterpolator()
            startDelay = 500
            start()
        }
    }

    fun cancel() {
        animator?.cancel()
    }


    @Keep
    fun setProgressPercent(progressPercent: Float) {
        starsView.setPercent(progressPercent)
    }


    companion object {
        private const val BASE_DURATION = 1200L
    }
}
