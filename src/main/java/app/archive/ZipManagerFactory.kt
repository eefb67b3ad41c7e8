/*
 * Returns a new ZipExtractor as the ZipManager on each call.
 */
package app.archive

import archive.ZipExtractor
import archive.ZipManager

class ZipManagerFactory {
    fun create(): ZipManager = ZipExtractor()
}
