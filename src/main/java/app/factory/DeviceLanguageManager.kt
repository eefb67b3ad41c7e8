package app.factory

interface DeviceLanguageManager {
    /**
     * The device's language as a lowercase code, e.g. "fr".
     */
    fun getDeviceLanguageQualifier(): String
}
