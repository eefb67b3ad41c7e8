/*
 * Describes a course by id, title, drawable illustration and ordered chapter ids, tagged as either
 * a chords or a track course.
 */
package app.chords

import androidx.annotation.DrawableRes

data class CyriRioCourse(
    val courseId: String,
    val title: String,
    @get:DrawableRes
    val illustrationDrawableRes: Int,
    val chaptersIds: List<String>,
    val type: CourseType,
) {

    enum class CourseType {
        CHORDS,
        TRACK,
    }
}
