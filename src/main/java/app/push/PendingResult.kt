package app.push

abstract class PendingResult {
    protected var result: Result? = null

    protected val callbacks = mutableListOf<(Result) -> Unit>()

    // Runs the callback at once if a result is already set, otherwise queues it.
    fun whenComplete(completion: (Result) -> Unit) {
        // A local copy lets the null check smart-cast the mutable property.
        val result = result
        if (result != null) {
            completion(result)
        } else {
            callbacks.add(completion)
        }
    }
}
