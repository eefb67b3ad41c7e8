package app.diskcache

import android.os.StatFs
import java.io.Closeable
import java.io.File
import java.io.IOException
import okio.FileSystem
import okio.Path
import okio.Path.Companion.toOkioPath
import wc.J_2
import wc.d0_2

/**
 * Cache where keys are stored on disk.
 *
 * Each key has 2 entries: metadata and data.
 * Each entry is an okio file with everything needed to store, edit, abort, commit and retrieve values from disk.
 *
 * @property [fileSystem] the IO file system.
 */
public interface DiskCache {
    public val fileSystem: FileSystem

    /**
     * @param [key] the key mentioned above.
     * @return an [Editor] or null
     */
    @Throws(IOException::class)
    public fun edit(key: String): Editor?

    /**
     * @return a [Snapshot] if this [key] has been cached, or null if it doesn't have any cached value
     */
    @Throws(IOException::class)
    public operator fun get(key: String): Snapshot?

    /**
     * Allows viewing an already cached entry
     */
    public interface Snapshot : Closeable {
        /**
         * Metadata okio file path
         */
        public fun getMetadata(): Path

        /**
         * Data okio file path
         */
        public fun getData(): Path

        /**
         * Convenience method to edit the entry of this [Snapshot]
         *
         * @return [Editor] for this [Snapshot] or null
         */
        @Throws(IOException::class)
        public fun edit(): Editor?
    }

    /**
     * Allows editing an entry in a safe way
     */
    public interface Editor {
        /**
         * Metadata okio file path
         */
        @Throws(IOException::class)
        public fun getMetadata(): Path

        /**
         * Data okio file path
         */
        @Throws(IOException::class)
        public fun getData(): Path

        /**
         * Finishes this edit and returns a [Snapshot] of the entry, or null
         */
        @Throws(IOException::class)
        public fun commit(): Snapshot?

        /**
         * Aborts this edit
         */
        @Throws(IOException::class)
        public fun abort()
    }

    /**
     * Builder for [DiskCache], required to specify the directory
     */
    public class Builder {
        private var directory: Path? = null
        private var minimumSize: Long = DEFAULT_MINIMUM_MAX_SIZE
        private var maximumSize: Long = DEFAULT_MAXIMUM_MAX_SIZE
        private var freeSpaceFraction: Double = DEFAULT_FREE_SPACE_FRACTION
        private var maxSize: Long = 0L
        private var dispatcher: J_2 = d0_2.b()
        private var fileSystem: FileSystem = FileSystem.SYSTEM

        public fun setDirectory(directory: File): Builder = apply {
            setDirectoryPath(directory.toOkioPath())
        }

        public fun setDirectoryPath(directory: Path): Builder = apply {
            this.directory = directory
        }

        /**
         * When freeSpaceFraction is positive, the size is that fraction of the volume's total
         * capacity, clamped to the bounds. With 0.02, a 64 GiB volume gives about 1.28 GiB and is
         * cut to 250 MB; a 256 MB volume gives about 5.1 MB and is raised to 10 MB.
         */
        public fun build(): DiskCache = DiskCache2(
            directory = checkNotNull(directory) { "directory == null" },
            maxSize = if (freeSpaceFraction > 0.0) {
                try {
                    // directory was checked just above, because named arguments are evaluated in
                    // the order written. Total blocks are used, not free blocks, so the size does
                    // not shrink as the disk fills.
                    val stats = StatFs(directory!!.toFile().absolutePath)
                    (freeSpaceFraction * stats.blockCountLong * stats.blockSizeLong)
                        .toLong()
                        .coerceIn(minimumSize, maximumSize)
                } catch (e: Exception) {
                    // If the volume cannot be queried, for example when the path does not exist
                    // yet, the smallest allowed size is used.
                    minimumSize
                }
            } else {
                // A fraction of zero or less uses maxSize as given, with no clamping, so it stays
                // 0 unless it is changed.
                maxSize
            },
            fileSystem = fileSystem,
            dispatcher = dispatcher,
        )

        private companion object {
            const val DEFAULT_MINIMUM_MAX_SIZE = 10L * 1024L * 1024L // 10MB
            const val DEFAULT_MAXIMUM_MAX_SIZE = 250L * 1024L * 1024L // 250MB
            const val DEFAULT_FREE_SPACE_FRACTION = 0.02
        }
    }
}
