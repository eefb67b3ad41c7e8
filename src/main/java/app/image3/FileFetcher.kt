/*
 * Supplies image data from a local file. The factory wraps each File in a FileFetcher, and fetch
 * turns that file into an Okio-path image source tagged as coming from disk.
 */
package app.image3

import android.webkit.MimeTypeMap
import app.image.ImageLoader
import app.image2.Options
import app.imagesource.DataSource
import app.imagesource.toImageSource
import java.io.File
import okio.Path.Companion.toOkioPath

class FileFetcher(private val file: File) : Fetcher {

    /**
     * The MIME type comes from the file extension alone, without reading the contents; the
     * platform map returns null for extensions it does not know.
     */
    override suspend fun fetch(): SourceResult {
        return SourceResult(
            source = file.toOkioPath().toImageSource(),
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension),
            dataSource = DataSource.DISK,
        )
    }

    class FileFetcherFactory : Fetcher.Factory<File> {

        /**
         * Options and the image loader are not used, and each call builds a new fetcher.
         */
        override fun newFetcher(data: File, options: Options, imageLoader: ImageLoader): Fetcher {
            return FileFetcher(data)
        }

    }

}
