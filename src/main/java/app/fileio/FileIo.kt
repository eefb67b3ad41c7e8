package app.fileio

import java.io.File

/**
 * Reads whole files as UTF-8 text.
 */
object FileIo {
    fun readText(file: File): String = file.readText()
}
