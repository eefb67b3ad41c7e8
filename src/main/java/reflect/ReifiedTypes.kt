/*
 * Bundles a class, Java Type and optional KType into TypeInfo, and tests runtime instance
 * membership.
 */
package reflect

import java.lang.reflect.Type
import kotlin.reflect.KClass
import kotlin.reflect.KType

fun typeInfoOf(reifiedType: Type, kClass: KClass<*>, kotlinType: KType?): TypeInfo =
    TypeInfo(kClass, reifiedType, kotlinType)

fun Any.isInstanceOf(type: KClass<*>): Boolean {
    return type.java.isInstance(this)
}
