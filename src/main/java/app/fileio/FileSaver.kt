package app.fileio

import java.io.File
import java.io.IOException
import java.io.InputStream

/**
 * Writes a stream to a file; returns false when the file could not be written.
 */
interface FileSaver {
    @Throws(IOException::class)
    fun saveStream(inputStream: InputStream, targetFile: File): Boolean
}
