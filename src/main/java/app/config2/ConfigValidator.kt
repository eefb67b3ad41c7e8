package app.config2

import app.di.ArgumentChecks

/**
 * The kits' argument checks: a null argument fails at once, where it is passed.
 */
object ConfigValidator {
    fun check(value: Any?) {
        ArgumentChecks.checkNotNull(value)
    }

    fun validate(value: Any?) {
        ArgumentChecks.checkNotNull(value)
    }
}
