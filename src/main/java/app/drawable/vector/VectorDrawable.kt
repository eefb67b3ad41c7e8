/*
 * Parses the whole tree once, in the constructor, into a flat list of shapes, and replays that
 * list on every draw. Each shape holds its path, the combined group matrix and its resolved
 * colours. Parsing consumes the parser up to the root's end tag, so the caller's parser is left
 * just past the vector. Bad sizes, path data or colours throw MediationException during
 * construction, while a path without pathData is skipped.
 */
package app.drawable.vector

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.core.graphics.PathParser
import app.mediation.MediationException
import org.xmlpull.v1.XmlPullParser

/**
 * Draws a `<vector>` read from a pull parser positioned on its root tag: `<group>` transforms and
 * `<path>` fills and strokes, scaled from the viewport to the bounds. A tint colour replaces every
 * path's colour (SRC_IN).
 */
class VectorDrawable(context: Context, parser: XmlPullParser, tintColor: Int?) : Drawable() {

    /**
     * Fill and stroke are ARGB colours, or null when absent, in which case draw skips that pass.
     */
    private class Shape(val path: Path, val matrix: Matrix, val fill: Int?, val stroke: Int?, val strokeWidth: Float)

    private val metrics = context.resources.displayMetrics
    private val width: Int
    private val height: Int
    private val viewportWidth: Float
    private val viewportHeight: Float
    /**
     * Filled in parse order, which is also the draw order, so later paths paint over earlier ones.
     */
    private val shapes = ArrayList<Shape>()
    /**
     * One Paint is reused for every shape and reconfigured by paint() before each fill or stroke.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Drawable-level alpha from 0 to 255, multiplied into each shape's own alpha when painting.
     */
    private var alpha = 255
    private var filter: ColorFilter? = null

    init {
        // A missing width or height gives 0 from dimension and fails the check below.
        width = dimension(attr(parser, "width"))
        height = dimension(attr(parser, "height"))
        // The viewport defaults to the pixel size: 24dp at density 3 gives width 72 and viewport
        // 72, so path coordinates are drawn as pixels.
        viewportWidth = attr(parser, "viewportWidth")?.toFloat() ?: width.toFloat()
        viewportHeight = attr(parser, "viewportHeight")?.toFloat() ?: height.toFloat()
        if (width <= 0 || height <= 0 || viewportWidth <= 0f || viewportHeight <= 0f) {
            throw MediationException("<vector> needs a positive width, height and viewport")
        }
        // Starts from the identity matrix; each nested group pre-concatenates its own transform
        // onto a copy of its parent's matrix.
        readChildren(parser, Matrix())
        // Goes through setColorFilter, so the tint is stored in filter, and any filter set later
        // replaces it.
        tintColor?.let { colorFilter = PorterDuffColorFilter(it, PorterDuff.Mode.SRC_IN) }
    }

    private fun readChildren(parser: XmlPullParser, parent: Matrix) {
        // Depth of the tag whose children are being read; its matching END_TAG has the same depth,
        // and that ends this level.
        val depth = parser.depth
        while (true) {
            val event = parser.next()
            if (event == XmlPullParser.END_DOCUMENT || (event == XmlPullParser.END_TAG && parser.depth == depth)) return
            // Text and deeper end tags, including each path's own end tag, are skipped. Unknown
            // tags fall through the when, but any group or path inside them is still read at this
            // level with the parent matrix.
            if (event != XmlPullParser.START_TAG) continue
            when (parser.name) {
                "group" -> readChildren(parser, Matrix(parent).apply { preConcat(groupMatrix(parser)) })
                "path" -> readPath(parser, parent)
            }
        }
    }

    /**
     * Builds a pivot-relative transform: shift the pivot to the origin, scale, rotate in degrees,
     * shift back and translate. For example, rotation 90 about pivot (12,12) maps (24,12) to
     * (12,24).
     */
    private fun groupMatrix(parser: XmlPullParser): Matrix {
        // A missing attribute falls back to its identity value; text that is not a number throws
        // NumberFormatException from toFloat.
        fun f(name: String, default: Float) = attr(parser, name)?.toFloat() ?: default
        val pivotX = f("pivotX", 0f)
        val pivotY = f("pivotY", 0f)
        return Matrix().apply {
            postTranslate(-pivotX, -pivotY)
            postScale(f("scaleX", 1f), f("scaleY", 1f))
            postRotate(f("rotation", 0f))
            postTranslate(f("translateX", 0f) + pivotX, f("translateY", 0f) + pivotY)
        }
    }

    private fun readPath(parser: XmlPullParser, matrix: Matrix) {
        val data = attr(parser, "pathData") ?: return
        val path = PathParser.createPathFromPathData(data)
            ?: throw MediationException("Invalid pathData: $data")
        // The matrix is shared by every path in the same group and is never changed after
        // readChildren builds it.
        shapes.add(
            Shape(
                path, matrix,
                color(attr(parser, "fillColor"), attr(parser, "fillAlpha")),
                color(attr(parser, "strokeColor"), attr(parser, "strokeAlpha")),
                attr(parser, "strokeWidth")?.toFloat() ?: 0f
            )
        )
    }

    /** #RGB, #ARGB, #RRGGBB or #AARRGGBB; anything else (such as a resource reference) is no colour. */
    private fun color(value: String?, alpha: String?): Int? {
        if (value == null || !value.startsWith("#")) return null
        val hex = value.substring(1)
        // Short forms double each digit: #F80 becomes #FF8800, and #8F80 becomes #88FF8800.
        val full = if (hex.length == 3 || hex.length == 4) hex.map { "$it$it" }.joinToString("") else hex
        val color = try { Color.parseColor("#$full") } catch (e: IllegalArgumentException) {
            throw MediationException("Invalid color: $value", e)
        }
        // The alpha attribute scales the colour's own alpha: #80FF0000 (alpha 128) with 0.5 gives
        // 64.
        val a = alpha?.toFloat() ?: return color
        return Color.argb((Color.alpha(color) * a).toInt(), Color.red(color), Color.green(color), Color.blue(color))
    }

    private fun dimension(value: String?): Int {
        if (value == null) return 0
        // No recognised suffix means pixels, so 24dp at density 2 gives 48 while 24 gives 24.
        // toInt truncates, so 10dp at 1.33 gives 13. An unknown suffix such as "in" throws
        // NumberFormatException.
        val units = mapOf("dp" to TypedValue.COMPLEX_UNIT_DIP, "dip" to TypedValue.COMPLEX_UNIT_DIP,
            "sp" to TypedValue.COMPLEX_UNIT_SP, "px" to TypedValue.COMPLEX_UNIT_PX)
        val unit = units.keys.firstOrNull { value.endsWith(it) }
        val number = (if (unit == null) value else value.removeSuffix(unit)).toFloat()
        return TypedValue.applyDimension(units[unit] ?: TypedValue.COMPLEX_UNIT_PX, number, metrics).toInt()
    }

    /**
     * The android-namespaced attribute is read first, then the unprefixed one, so both
     * android:width and a bare width work.
     */
    private fun attr(parser: XmlPullParser, name: String): String? =
        parser.getAttributeValue(ANDROID_NS, name) ?: parser.getAttributeValue(null, name)

    override fun getIntrinsicWidth(): Int = width

    override fun getIntrinsicHeight(): Int = height

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        val save = canvas.save()
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        // Scales x and y separately: a 24×24 viewport in 48×96 bounds scales x by 2 and y by 4, so
        // the aspect ratio is not kept.
        canvas.scale(bounds.width() / viewportWidth, bounds.height() / viewportHeight)
        // A new scratch Path per draw receives each shape's transformed copy, leaving the stored
        // paths untouched.
        val drawn = Path()
        for (shape in shapes) {
            shape.path.transform(shape.matrix, drawn)
            // Fill is painted before stroke, so a stroke sits on top of its own fill.
            shape.fill?.let { paint(Paint.Style.FILL, it, 0f); canvas.drawPath(drawn, paint) }
            shape.stroke?.let { paint(Paint.Style.STROKE, it, shape.strokeWidth); canvas.drawPath(drawn, paint) }
        }
        // Undoes the translate and scale, returning the canvas to the caller as it came.
        canvas.restoreToCount(save)
    }

    private fun paint(style: Paint.Style, color: Int, strokeWidth: Float) {
        paint.style = style
        paint.color = color
        // Must follow setting color, which resets the paint's alpha. Colour alpha 200 with
        // drawable alpha 128 gives 200*128/255 = 100.
        paint.alpha = Color.alpha(color) * alpha / 255
        paint.strokeWidth = strokeWidth
        // Whatever filter is set, tint or not, applies to every fill and stroke.
        paint.colorFilter = colorFilter
    }

    override fun setAlpha(alpha: Int) {
        this.alpha = alpha
        invalidateSelf()
    }

    override fun getAlpha(): Int = alpha

    override fun setColorFilter(colorFilter: ColorFilter?) {
        filter = colorFilter
        invalidateSelf()
    }

    override fun getColorFilter(): ColorFilter? = filter

    /**
     * Always reports translucent, since paths may leave areas uncovered and colours may carry
     * alpha.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object {
        /**
         * Namespace URI of android: attributes, which attr tries before unprefixed names.
         */
        private const val ANDROID_NS = "http://schemas.android.com/apk/res/android"
    }
}
