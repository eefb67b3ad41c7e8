/*
 * A disk cache built on DiskLruCache where every caller key is hashed before lookup and each entry
 * holds two files, metadata and data. Editors and snapshots from the underlying cache are wrapped
 * so callers reach those two files by name rather than by index. A committed edit, or an edit
 * opened from a snapshot, comes back wrapped again.
 */
package app.diskcache

import okio.ByteString.Companion.encodeUtf8
import okio.FileSystem
import okio.Path
import wc.J_2

class DiskCache2(
    val maxSize: Long,
    val directory: Path,
    override val fileSystem: FileSystem,
    dispatcher: J_2
) : DiskCache {

    /**
     * There are two values per entry: index 0 holds metadata and index 1 holds data. The wrappers
     * below depend on this order.
     */
    private val diskLruCache = DiskLruCache(
        fileSystem = fileSystem,
        directory = directory,
        dispatcher = dispatcher,
        maxSize = maxSize,
        appVersion = 1,
        valueCount = 2
    )

    override fun edit(key: String): DiskCache.Editor? = diskLruCache.edit(hashKey(key))?.let(::EditorWrapper)

    override fun get(key: String): DiskCache.Snapshot? = diskLruCache.get(hashKey(key))?.let(::SnapshotWrapper)

    /**
     * SHA-256 of the UTF-8 bytes as lowercase hex, so any key, including empty or non-ASCII text,
     * becomes a fixed 64-character name.
     */
    private fun hashKey(key: String): String = key.encodeUtf8().sha256().hex()

    private class SnapshotWrapper(private val snapshot: DiskLruCache.DiskSnapshot) : DiskCache.Snapshot {
        override fun getMetadata() = snapshot.file(0)
        override fun getData() = snapshot.file(1)
        override fun edit() = snapshot.edit()?.let(DiskCache2::EditorWrapper)
        override fun close() = snapshot.close()
    }

    private class EditorWrapper(private val editor: DiskLruCache.DiskEditor) : DiskCache.Editor {
        override fun getMetadata() = editor.file(0)
        override fun getData() = editor.file(1)
        override fun commit(): DiskCache.Snapshot? = editor.commit()?.let(DiskCache2::SnapshotWrapper)
        override fun abort() = editor.abort()
    }

    companion object
}
