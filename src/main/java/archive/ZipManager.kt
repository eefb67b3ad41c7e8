/*
 * Contract for extracting an archive file into a directory, reporting success.
 */
package archive

import java.io.File

interface ZipManager {
  fun unzip(file: File, targetDirectory: File): Boolean
}
