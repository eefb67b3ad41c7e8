/*
 * Pairs a chapter id with the ids of its lessons.
 */
package app.chords

data class CyriRioCourseChapter(
    val chapterId: String,
    val lessonIds: List<String>,
)
