/*
 * A single-method factory, so a lambda can supply the StoreService.
 */
package storeservice

fun interface StoreServiceFactory {
    fun create(): StoreService
}
