package ids

import android.view.View

/**
 * Ids of the views of screens inflated from text: "@+id/start" and "@id/start" name the same view
 * and get one generated id for the life of the process.
 */
class ViewIdRegistry {

    private val ids = HashMap<String, Int>()

    @Synchronized
    fun find(value: String): Int {
        val name = value.substringAfter('/')
        return ids.getOrPut(name) { View.generateViewId() }
    }

    companion object {
        @JvmStatic
        val instance = ViewIdRegistry()
    }
}
