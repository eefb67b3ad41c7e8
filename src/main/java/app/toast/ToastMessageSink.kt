package app.toast

import android.content.Context
import android.widget.Toast

/**
 * MessageSink implementation that shows messages via Toast.
 */
class ToastMessageSink(private val context: Context) : MessageSink {
    /**
     * Toast.makeText needs a Looper thread, so call this from the main thread.
     */
    override fun show(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
