package testing

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import org.robolectric.shadows.ShadowSystemProperties
import java.lang.reflect.Method

/**
 * Robolectric as a device starts the app: the manifest's content providers (Firebase's init
 * provider) are installed before the Application's onCreate, and the JVM's system property
 * `debug.mwm_dynamic_screen_url` (the dynamic-screen configuration server) is set as the device's
 * own, as `setprop` would.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType)
            .invoke(environment, true)
        System.getProperty(DYNAMIC_SCREEN_URL)?.let { url ->
            sandbox.bootstrappedClass<Any>(ShadowSystemProperties::class.java)
                .getMethod("override", String::class.java, String::class.java).invoke(null, DYNAMIC_SCREEN_URL, url)
        }
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    companion object {
        const val DYNAMIC_SCREEN_URL = "debug.mwm_dynamic_screen_url"
    }
}
