package testing

import java.lang.reflect.Proxy

/** A stand-in for an interface of the app: each call goes to answer(method name, arguments). */
inline fun <reified T> fake(crossinline answer: (String, Array<Any?>?) -> Any?): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, args -> answer(m.name, args) } as T
