/*
 * Kinds of UI fragment, whose names @Keep preserves through code shrinking.
 */
package io.fenteno.ext

import androidx.annotation.Keep

@Keep
enum class PLYUIFragmentType {
    PRESENTATION, SUBSCRIPTION_LIST, CANCELLATION_PAGE
}
