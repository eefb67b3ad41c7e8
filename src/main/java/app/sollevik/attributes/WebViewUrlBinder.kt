/*
 * Binds the app:ds_url attribute on SolleVikWebView views by resolving the raw value through
 * AttrValueParser and setting it as the view's URL.
 */
package app.sollevik.attributes

import android.content.Context
import android.view.View
import com.ralvalor.android.sdk.dynamic_screen.view.web.SolleVikWebView
import view.attr.AttrValueParser
import viewbinding.AttributeBinder

class WebViewUrlBinder : AttributeBinder {

    override fun matches(view: View): Boolean {
        return view is SolleVikWebView
    }

    /**
     * Casts without checking, so this must only be called for views that matches accepted. Any
     * other attribute name returns false to report it unhandled.
     */
    override fun apply(view: View, name: String, value: String): Boolean =
        bindUrlAttribute(view as SolleVikWebView, name, value)

    fun bindUrlAttribute(view: SolleVikWebView, name: String, value: String): Boolean {
        val context = view.context
        return when (name) {
            URL_ATTR -> {
                val url = AttrValueParser.resolveString(context, value)
                view.setUrl(url)
                true
            }

            else -> false
        }
    }

    companion object {
        private const val URL_ATTR = "app:ds_url"
    }
}
