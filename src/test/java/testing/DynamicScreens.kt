package testing

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import dynscreen.ConfigurationServer
import java.io.File

/** The dynamic-screen configuration server on this machine, and lookups in the pages it serves. */
object DynamicScreens {
    private var server: ConfigurationServer? = null

    /** Serves [folder], the app's configuration folder by default; the start then syncs from it (AppTestRunner). */
    fun serve(folder: String = "src/main/dynamic-configuration") {
        server = ConfigurationServer.start(0, File(folder))
        System.setProperty(AppTestRunner.DYNAMIC_SCREEN_URL, server!!.url())
    }

    fun stop() {
        server?.stop()
    }

    fun <T : View> views(activity: Activity, type: Class<T>): List<T> =
        all(activity.window.decorView).filterIsInstance(type)

    fun withText(activity: Activity, text: String): TextView =
        views(activity, TextView::class.java).single { it.text.toString() == text }

    private fun all(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()
}
