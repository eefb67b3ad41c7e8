package app.analytics.events

/**
 * Which mobile services the device runs; the manifest sync sends it as X-Device-Type.
 */
interface MobileServicesDelegate {
    val type: Type

    enum class Type { HMS, OTHER }

    companion object {
        /** This build ships no Huawei services, so the device is always an OTHER (android) one. */
        fun create(): MobileServicesDelegate = object : MobileServicesDelegate {
            override val type = Type.OTHER
        }
    }
}
