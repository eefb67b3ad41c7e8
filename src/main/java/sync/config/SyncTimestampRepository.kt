package sync.config

/**
 * Keeps the time of the latest synchronization; -1 when none is stored.
 */
interface SyncTimestampRepository {
    fun getTimestamp(): Long

    fun setTimestamp(timestampToSave: Long)

    fun saveTimestamp(timestampToSave: Long) = setTimestamp(timestampToSave)

    fun clear()
}
