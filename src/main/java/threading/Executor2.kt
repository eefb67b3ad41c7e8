package threading

import app.dispatch.Dispatcher

/**
 * The same role as [Dispatcher]: work is posted as a Runnable and runs later on the executor's
 * thread.
 */
interface Executor2 : Dispatcher
