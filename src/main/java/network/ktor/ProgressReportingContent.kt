package network.ktor

import Hb.k_2
import Ib.b_2
import io.ktor.utils.io.d_2
import io.ktor.utils.io.f_2
import kotlin.coroutines.CoroutineContext
import lc.n_2

/**
 * A [b_2] that delegates all operations to an underlying [delegate],
 * but wraps its channel so that progress is reported to [listener].
 */
class ProgressReportingContent(
    private val delegate: b_2,
    private val callContext: CoroutineContext,
    private val listener: n_2,
) :
    b_2.c_2() {
    override fun a(): Long? = delegate.a()

    override fun b(): Hb.c_2? = delegate.b()

    override fun c(): k_2? = delegate.c()

    /**
     * The channel is chosen once, at construction, based on the delegate's subtype.
     */
    private val channel = when (delegate) {
        is b_2.a_2 -> d_2.a(delegate.d())
        is b_2.b_3 -> f_2.a_6.a()
        is b_2.c_2 -> delegate.d()
    }

    /**
     * Each call wraps the same channel for progress reporting, passing a() as the length, which
     * may be null.
     */
    override fun d(): f_2 = Fb.a_2.a(
        channel,
        callContext,
        a(),
        listener,
    )
}
