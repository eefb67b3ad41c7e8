/*
 * Provides a Path extension that lists a directory's entries matching a glob, defaulting to every
 * entry.
 */
package app.files

import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path

class DirectoryGlob {


    companion object {

        @JvmStatic
        @Throws(IOException::class)
        fun Path.listGlob(
            glob: String = "*",
        ): List<Path> {

            // use closes the stream even when iteration throws.
            Files.newDirectoryStream(this, glob).use { dirStream ->

                return dirStream.asSequence().toList()

            }

        }

    }


}
