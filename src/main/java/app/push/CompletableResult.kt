/*
 * Writable PendingResult: complete stores the result once, runs every queued callback and throws
 * on a second call. fail and succeed are shorthands that pass an ErrorResult or SuccessResult to
 * complete.
 */
package app.push

class CompletableResult : PendingResult() {
    fun complete(finalResult: Result): CompletableResult {
        if (result != null) {
            throw Exception("Pending result already completed.")
        }
        result = finalResult
        for (callback in callbacks) {
            callback(finalResult)
        }
        return this
    }

    fun fail(message: String, cause: Throwable? = null): CompletableResult {
        return complete(ErrorResult(message, cause))
    }

    fun succeed(): CompletableResult {
        return complete(SuccessResult)
    }
}
