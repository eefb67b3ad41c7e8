/*
 * Defines an action holding up to four optional images: default, light, dark and large. Each of
 * them may be null.
 */
package actions

import filters.ActionFilter
import android.graphics.drawable.Drawable
import app.action.select.BaseAction

class ImageChoiceAction(
    priority: Int,
    val defaultImage: ImageSource?,
    val lightImage: ImageSource?,
    val darkImage: ImageSource?,
    val largeImage: ImageSource?,
    nextActionCandidates: List<Action>,
    filter: ActionFilter
) : BaseAction(
        priority,
        nextActionCandidates,
        filter
    ) {

    /**
     * There are three image sources: a Drawable, a URL string or a resource id. Code that reads
     * them must check which kind it has.
     */
    abstract class ImageSource

    class DrawableImage(val drawable: Drawable) : ImageSource()
    class UrlImage(val url: String) : ImageSource()
    class ResIdImage(val resId: Int) : ImageSource()

}
