package app.mobile

/**
 * The mobile services on the device: Google (GMS) or Huawei (HMS).
 */
enum class MobileService {
    GMS,
    HMS,
}
