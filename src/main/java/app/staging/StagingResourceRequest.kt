/*
 * Returns unsent POST requests to the staging resources edge, each carrying one image under the
 * file parameter with a PNG mime type. A file Uri with a path goes through createFromFile, which
 * opens it read-only. A content Uri is attached as is. Any other Uri throws FacebookException.
 */
package app.staging

import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import com.facebook.AccessToken
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.internal.Utility
import java.io.File
import java.io.FileNotFoundException

/**
 * Builds Graph API requests that upload a PNG image to `me/staging_resources`.
 */
object StagingResourceRequest {

    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun createFromUri(token: AccessToken?, imageUri: Uri, callback: GraphRequest.Callback?): GraphRequest {
        val path = imageUri.path

        // A file Uri with a null path falls through to the content check, and otherwise throws.
        return if (Utility.isFileUri(imageUri) && path != null) {
            createFromFile(token, File(path), callback)
        } else if (Utility.isContentUri(imageUri)) {
            val resource = GraphRequest.ParcelableResourceWithMimeType(imageUri, "image/png")
            // A capacity of 1 matches the single file parameter.
            val parameters = Bundle(1)
            parameters.putParcelable("file", resource)
            GraphRequest(token, "me/staging_resources", parameters, HttpMethod.POST, callback)
        } else {
            throw FacebookException("The image Uri must be either a file:// or content:// Uri")
        }
    }

    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun createFromFile(token: AccessToken?, file: File?, callback: GraphRequest.Callback?): GraphRequest {
        // Throws FileNotFoundException when the file cannot be opened for reading.
        val pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        val resource = GraphRequest.ParcelableResourceWithMimeType(pfd, "image/png")
        val parameters = Bundle(1)
        parameters.putParcelable("file", resource)

        return GraphRequest(token, "me/staging_resources", parameters, HttpMethod.POST, callback)
    }
}
