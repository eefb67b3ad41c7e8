package app.distribution

/**
 * The store the app was distributed through.
 */
enum class StoreDistribution {
    GOOGLE,
    HUAWEI,
}
