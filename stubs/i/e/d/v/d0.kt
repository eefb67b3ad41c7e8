package i.e.d.v

import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Stand-in for Moshi's Types as the release build renamed it: hands on to the served Moshi.
 */
object d0 {
    @JvmStatic
    fun p1(rawType: Type, vararg typeArguments: Type): ParameterizedType =
        Types.newParameterizedType(rawType, *typeArguments)
}
