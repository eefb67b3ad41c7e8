/*
 * Inflates the top bar layout into itself at construction and adds no other behavior.
 */
package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.top_bar_view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.ralvalor.android.apps.guitar_tuner.game_chords.R

internal class TopBarContainerView
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.l, this)
    }
}
