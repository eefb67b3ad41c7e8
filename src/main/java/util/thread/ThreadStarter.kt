package util.thread

/**
 * Builds a Thread subclass that runs the block and sets only the options that differ from their
 * defaults. It then starts the thread unless start is false.
 */
object ThreadStarter {
    @JvmStatic
    fun startThread(
        start: Boolean = true,
        daemon: Boolean = false,
        contextClassLoader: ClassLoader? = null,
        name: String? = null,
        priority: Int = -1,
        block: () -> Unit
    ): Thread {
        return object : Thread() {
            override fun run() {
                block()
            }
        }.apply {
            if (daemon)
                isDaemon = true
            // Only positive values are applied, so the default of -1 keeps the inherited priority.
            // A value above Thread.MAX_PRIORITY would make setPriority throw.
            if (priority > 0)
                this.priority = priority
            if (name != null)
                this.name = name
            if (contextClassLoader != null)
                this.contextClassLoader = contextClassLoader
            // Starting comes last because the daemon flag can no longer be changed once the thread
            // runs.
            if (start)
                start()
        }
    }
}

/**
 * Starts a new thread that runs [block], with the defaults of [ThreadStarter.startThread].
 */
fun startThread(block: () -> Unit): Thread = ThreadStarter.startThread(block = block)
