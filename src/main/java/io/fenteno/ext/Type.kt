/*
 * Lowercase kinds of layout element, whose names @Keep preserves through shrinking.
 */
package io.fenteno.ext

import androidx.annotation.Keep

@Keep
enum class Type {
    vstack, hstack, zstack, spacer, video, label, image, carousel, separator
}
