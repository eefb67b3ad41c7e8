/*
 * Adapts ThreadLocalRandom to kotlin.random.Random through the internal AbstractPlatformRandom,
 * which the suppressions make reachable. Every call asks ThreadLocalRandom.current(), so each
 * thread draws from its own generator.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package util.random

import java.util.concurrent.ThreadLocalRandom
import kotlin.random.AbstractPlatformRandom

/**
 * {@link ThreadLocalRandom} driven [kotlin.random.Random].
 * @see ThreadLocalRandom
 */
internal class ThreadLocalRandomSource internal constructor(): AbstractPlatformRandom() {

    /**
     * Bounds run from inclusive to until exclusive; ThreadLocalRandom throws
     * IllegalArgumentException unless from is less than until.
     */
    override fun nextInt(from: Int, until: Int): Int {
        return ThreadLocalRandom.current().nextInt(from, until)
    }

    override fun nextLong(until: Long): Long {
        return ThreadLocalRandom.current().nextLong(until)
    }

    override fun nextLong(from: Long, until: Long): Long {
        return ThreadLocalRandom.current().nextLong(from, until)
    }

    override val impl: java.util.Random
        get() = ThreadLocalRandom.current()

}
