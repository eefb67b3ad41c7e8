package billing3

/**
 * Every event the billing kit posts on its event bus.
 */
interface Purchase2
