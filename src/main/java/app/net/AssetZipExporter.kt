/*
 * Acts as a JsonRequester that, instead of sending anything, packs every file in a configured
 * asset folder into a zip written to the given file. Availability comes from the supplied
 * DebugFlag, fetchJson always throws, and postJson ignores the url, headers and JSON body.
 */
package app.net

import android.content.res.AssetManager
import app.debug.DebugManager
import streams.StreamUtils
import org.json.JSONObject
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

internal class AssetZipExporter(
    private val debugManager: DebugManager,
    private val assetManager: AssetManager,
    private val addOn: DebugFlag
) : JsonRequester {

    override fun isAvailable(): Boolean {
        return addOn.isEnabled()
    }

    override fun fetchJson(url: String, headers: Map<*, *>): String {
        throw IllegalStateException("Not supported. Url: $url")
    }

    override fun postJson(
        url: String,
        headers: Map<*, *>,
        jsonObject: JSONObject,
        file: File
    ): Boolean {
        try {
            // Waits one second before working; an interrupt is swallowed and the export still goes
            // ahead.
            Thread.sleep(1000)
        } catch (ignore: InterruptedException) {
        }
        // A missing folder name throws rather than returning false, so callers see an exception
        // here.
        val assetsPatchName = debugManager.debugConfig.assetsPatchName ?: throw IllegalStateException("Should not use this manager, assetsPatchName is null")

        var fileOutputStream: FileOutputStream? = null

        try {
            fileOutputStream = FileOutputStream(file)
            val zos = ZipOutputStream(BufferedOutputStream(fileOutputStream))
            // A null listing is treated as empty, which yields a valid archive with no entries.
            val assets = assetManager.list(assetsPatchName) ?: arrayOf()
            for (asset in assets) {
                val `is` = assetManager.open("$assetsPatchName/$asset")
                try {
                // Entries are named by the bare asset name, so the archive is flat with no folder
                // prefix.
                zos.putNextEntry(ZipEntry(asset))
                val buffer = ByteArray(1024 * 4)
                var len: Int

                // Copies in 4 KiB chunks until read returns -1 at end of stream.
                while (true) {
                    len = `is`.read(buffer)
                    if (len == -1) {
                        break
                    }
                    zos.write(buffer, 0, len)
                }
                zos.flush()
                } finally {
                `is`.close()
                }
            }
            // Closing the zip stream writes the archive's closing records and closes the file
            // stream beneath it; the finally block closes the file stream on paths that skip this.
            zos.close()
        } catch (e: IOException) {
            // Any IOException, whether opening an asset, reading or writing, reports failure as
            // false.
            return false
        } finally {
            StreamUtils.closeQuietly(fileOutputStream)
        }
        return true
    }

    interface DebugFlag {
        fun isEnabled(): Boolean
    }
}
