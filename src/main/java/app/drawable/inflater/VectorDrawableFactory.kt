/*
 * Maps an XML root tag name to a drawable. A generic "drawable" tag is first resolved through its
 * class attribute, and only vector roots produce a result. inflate calls createDrawable with an
 * inheritColor of 0.
 */
package app.drawable.inflater

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import app.mediation.MediationException
import app.drawable.vector.VectorDrawable
import org.xmlpull.v1.XmlPullParser

class VectorDrawableFactory(private val context: Context) {
    @Throws(MediationException::class)
    fun inflate(
        name: String,
        parser: XmlPullParser,
        attrs: AttributeSet,
        theme: Resources.Theme?,
        tintColor: Int?
    ): Drawable {
        return createDrawable(name, parser, attrs, 0, theme, tintColor)
    }

    @Throws(MediationException::class)
    fun createDrawable(
        name: String,
        parser: XmlPullParser,
        attrs: AttributeSet,
        inheritColor: Int,
        theme: Resources.Theme?,
        tintColor: Int?
    ): Drawable {
        var name: String? = name
        // A <drawable class="vector"> tag takes the same path as a <vector> root. A missing class
        // attribute throws before dispatch.
        if (name == "drawable") {
            name = attrs.getAttributeValue(null, "class")
            if (name == null) {
                throw MediationException("<drawable> tag must specify class attribute")
            }
        }

        // Any other name throws MediationException, including a resolved class value other than
        // "vector".
        when (name) {
            "vector" -> return VectorDrawable(context, parser, tintColor)
            else -> throw MediationException("Not supported rootName: $name")
        }
    }
}
