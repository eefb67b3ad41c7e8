/*
 * An AppCompatTextView with no added behaviour, given its own type so layouts and code can refer
 * to it.
 */
package io.fenteno.views.template.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class PLYTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr)
