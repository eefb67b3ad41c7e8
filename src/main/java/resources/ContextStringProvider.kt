/*
 * Implements StringManager by reading Android string resources from the given Context.
 */
package resources

import android.content.Context

class ContextStringProvider(private val context: Context) : StringManager {
    /**
     * stringVar is handed to getString as a format argument for the resource.
     */
    override fun getStringOrDefault(id: Int, stringVar: String): String {
        return context.getString(id, stringVar)
    }
    override fun getString(id: Int): String {
        return context.getString(id)
    }
    override fun getString(id: Int, formatArg: Int): String {
        return context.getString(id, formatArg)
    }
}
