package app.chords.course

/**
 * The course details screen as CyriRioCourseDetailsViewContent shows it: header, cover, progress
 * texts and the course's chapters and lessons.
 */
interface DetectionLessonViewContract {
    fun setTitle(text: String)
    fun setHeaderTitle(text: String)
    fun setItems(viewModels: List<Any>)
    fun setCoverImage(resId: Int)
    fun setCaption(text: String)
    fun setTip(text: String?)
    fun setSubtitle(text: String)
    fun setLoading(visible: Boolean)
    fun setFooter(text: String)
    fun scrollToTop()
}
