/*
 * Unzips an archive into a directory by extracting into a uniquely named sibling temp directory,
 * then swapping it in for the target. unzip opens the file and delegates to extract, which calls
 * extractEntries and then replaces any existing target by delete and rename. The temp directory is
 * removed on every path, including exceptions. An entry whose canonical path falls outside the
 * extraction directory aborts the whole extraction with a SecurityException.
 */
package archive

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

class ZipExtractor : ZipManager {
  companion object {
    /**
     * Streams entries in archive order: directory entries only create directories, while file
     * entries create their parent and then copy bytes until the entry ends. Returns true whenever
     * it finishes without throwing.
     */
    private fun extractEntries(stream: ZipInputStream, targetDirectory: File): Boolean {
      val readBlock = ByteArray(8 * 1024) // 8 KiB
      var entry: ZipEntry?
      while (stream.nextEntry.also { entry = it } != null) {
        val file = File(targetDirectory, entry!!.name)

        // SECURITY: Security against Zip Path Traversal Vulnerability. Avoid vulnerability:
        // Entries that may create files outside the project directory are not allowed.
        if (!file.canonicalPath.startsWith(targetDirectory.canonicalPath)) {
          throw SecurityException(
              "Security against Zip Path Traversal Vulnerability. | file.canonicalPath: "
                  + file.canonicalPath
                  + " | targetDirectory.canonicalPath: "
                  + targetDirectory.canonicalPath
          )
        }

        // Archives may omit directory entries, so each file's parent is created on demand; the
        // temp directory itself comes into being this way with the first entry.
        val fileParent = if (entry!!.isDirectory) file else file.parentFile
        if (!fileParent.isDirectory && !fileParent.mkdirs()) {
          throw FileNotFoundException("Failed to ensure directory: " + fileParent.absolutePath)
        }

        if (!entry!!.isDirectory) {
          FileOutputStream(file).use { streamOut ->
            var length: Int
            // read returns -1 at the end of the current entry, not of the whole archive, so each
            // file gets only its own bytes.
            while ((stream.read(readBlock).also { length = it }) != -1) {
              streamOut.write(readBlock, 0, length)
            }
          }
        }
      }
      return true
    }
  }

  override
  fun unzip(file: File, targetDirectory: File): Boolean {
    return ZipInputStream(BufferedInputStream(FileInputStream(file)))
      .use { zipFileInput ->
        extract(zipFileInput, targetDirectory)
      }
  }

  fun extract(zipInputStream: ZipInputStream, targetDirectory: File): Boolean {
    // Entries go to a sibling temporary directory first, which then replaces the target
    val tempDirectory = File(
        targetDirectory.absoluteFile.parentFile,
        targetDirectory.name + "_tmp_" + UUID.randomUUID()
    )
    try {
      var result = extractEntries(zipInputStream, tempDirectory)
      if (!result) {
        return false
      }
      // An archive with no entries never creates the temp directory, so this returns false and
      // leaves the target untouched.
      if (!tempDirectory.isDirectory) {
        return false
      }
      if (!targetDirectory.exists()) {
        result = tempDirectory.renameTo(targetDirectory)
        return result
      } else {
        // The existing target is removed first so the temp directory can be renamed into its
        // place.
        result = targetDirectory.deleteRecursively()
        if (!result) {
          return false
        }
        result = tempDirectory.renameTo(targetDirectory)
        return result
      }
    } finally {
      // After a successful rename the temp path no longer exists, so this only removes leftovers
      // after a failure or exception.
      tempDirectory.deleteRecursively()
    }
  }
}
