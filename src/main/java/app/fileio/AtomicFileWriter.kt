/*
 * Copies a stream into a uniquely named temporary file beside the target, then deletes the target
 * and renames the copy over it. It returns false when the temporary file cannot be created or the
 * target cannot be deleted.
 */
package app.fileio

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.UUID

class AtomicFileWriter: FileSaver {

	@Throws(IOException::class)
	override fun saveStream(inputStream: InputStream, targetFile: File): Boolean {
		val parentDir = targetFile.absoluteFile.parentFile!!
		val file = File(parentDir, "${targetFile.name}_tmp_${UUID.randomUUID()}")
		return try {
			if(file.exists()) {
				file.delete()
			}

			if(!file.createNewFile())
				return false

			val buffer = ByteArray(1024 * 4)

			FileOutputStream(file).use { outputStream ->
			while (true) {
				val byteCount = inputStream.read(buffer)
				if(byteCount == -1)
					break
				outputStream.write(buffer, 0, byteCount)
			}

			outputStream.flush()
			outputStream.close()
			}

			if(targetFile.exists() && !targetFile.delete())
				return false

			file.renameTo(targetFile)
		} finally {
			// Runs on every exit; after a successful rename the temporary path no longer exists.
			file.delete()
		}
	}
}
