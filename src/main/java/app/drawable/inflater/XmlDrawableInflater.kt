/*
 * Turns an XML string into a drawable and can place it on an ImageView while keeping the view's
 * current tint. applyXmlDrawable reads a tint from the view's color filter or tint list, then
 * calls inflate. inflate strips a UTF-8 XML declaration, moves a namespace-aware pull parser onto
 * the root tag and delegates to VectorDrawableFactory. Parser failures are rethrown as
 * MediationException.
 */
package app.drawable.inflater

import android.content.Context
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.util.Xml
import android.widget.ImageView
import app.mediation.DrawableLoader
import app.mediation.MediationException
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory
import java.io.StringReader

class XmlDrawableInflater(private val context: Context) : DrawableLoader {
    private val vectorFactory: VectorDrawableFactory = VectorDrawableFactory(context)

    override fun inflate(xmlInString: String, tintColor: Int?): Drawable {
        // Only this exact declaration text is removed. A declaration with different spacing or
        // quoting stays in the string.
        val xmlString = xmlInString.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "", false)
        val inputStream = StringReader(xmlString)
        try {
            val factory = XmlPullParserFactory.newInstance()
            factory.isNamespaceAware = true
            val parser = factory.newPullParser()
            parser.setInput(inputStream)
            // nextTag moves past whitespace to the first start tag, so parser.name is the root
            // element name. Non-whitespace text before the root makes it throw
            // XmlPullParserException.
            parser.nextTag()

            val rootName: String = parser.name
            // The attribute set reads from the parser itself, so it reflects whichever tag the
            // parser is on when it is queried.
            val attrs = Xml.asAttributeSet(parser!!)
            return vectorFactory.inflate(
                rootName,
                parser,
                attrs,
                context.getTheme(),
                tintColor
            )
        } catch (e: XmlPullParserException) {
            // Only XmlPullParserException is wrapped here. A MediationException from the factory,
            // such as for an unsupported root, passes through unchanged. The message includes the
            // tint and the full original XML.
            val message = StringBuilder("Failed to inflate in InflaterDrawableImpl.")
                .append("\n")
                .append("tintColor:").append(tintColor)
                .append("\n")
                .append("xmlInString:\n").append(xmlInString).toString()
            throw MediationException(message, e)
        }
    }

    override fun applyXmlDrawable(imageView: ImageView, xmlInString: String) {
        val colorFilter = imageView.getColorFilter()
        // A PorterDuffColorFilter takes priority over the image tint list. With neither set,
        // tintColor is null. With only a tint list, its default color is used.
        val tintColor: Int? = if (colorFilter != null && colorFilter is PorterDuffColorFilter) {
            // The filter's color is only reachable through its private field
            val c: Class<*> = colorFilter.javaClass
            val fD = c.getDeclaredField("mColor")
            fD.setAccessible(true)
            fD.get(colorFilter) as Int
        } else {
            if (imageView.getImageTintList() != null) imageView.getImageTintList()!!
                .defaultColor else null
        }
        // If inflation throws, setImageDrawable is never reached and the view keeps its previous
        // drawable.
        imageView.setImageDrawable(inflate(xmlInString, tintColor))
    }
}
