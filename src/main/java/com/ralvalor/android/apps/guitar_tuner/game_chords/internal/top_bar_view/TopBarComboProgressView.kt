/*
 * Draws one segment of the combo bar, whose inner view's background is swapped between three
 * drawables for the default, active and completed states. No state is kept: each call loads its
 * drawable anew, and the last call wins.
 */
package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.top_bar_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.core.content.res.ResourcesCompat
import com.ralvalor.android.apps.guitar_tuner.game_chords.R

internal class TopBarComboProgressView
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val inflatedView = inflate(context, R.layout.k, this)

    private val progressView: View = findView(R.id.Y)

    fun useDefaultBackground() {
        // A null theme is passed, so the drawable is resolved without a theme.
        progressView.background = ResourcesCompat.getDrawable(resources, R.drawable.n, null)
    }

    fun useActiveBackground() {
        progressView.background = ResourcesCompat.getDrawable(resources, R.drawable.o, null)
    }

    fun useCompletedBackground() {
        progressView.background = ResourcesCompat.getDrawable(resources, R.drawable.p, null)
    }

    private fun <T : View> findView(@IdRes id: Int): T = inflatedView.findViewById(id)
}
