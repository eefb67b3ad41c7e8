package log

/**
 * The sessions kit's log: one tagged line per call.
 */
interface Logger3 {
    fun log(tag: String, message: String)
}
