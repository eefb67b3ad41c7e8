package app.mediation

import android.graphics.drawable.Drawable
import android.widget.ImageView

/** Turns a vector drawable sent as XML text into a drawable, or straight into an image view. */
interface DrawableLoader {
    fun inflate(xmlInString: String, tintColor: Int?): Drawable

    fun applyXmlDrawable(imageView: ImageView, xmlInString: String)
}
