package logger

import log.Logger3

/**
 * The sessions kit's log when logging is off: lines are dropped.
 */
class Catalog : Logger3 {
    override fun log(tag: String, message: String) {}
}
