package threading

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

/**
 * The context on which presenters run their work: the main thread, where their screens live.
 */
object CoroutineContextProvider {
    fun get(): CoroutineContext = Dispatchers.Main
}
