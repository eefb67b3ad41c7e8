/*
 * Creates a DrawableLoader, returning a new XmlDrawableInflater bound to the given context on each
 * call.
 */
package app.mediation

import android.content.Context
import app.drawable.inflater.XmlDrawableInflater

class AdapterFactory(private val context: Context) {

    fun createAdapter(): DrawableLoader {
        return XmlDrawableInflater(context)
    }
}
