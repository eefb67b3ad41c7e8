package app.assetcache

/**
 * Cache of the dynamic screens' downloaded assets. The container creates it on first use; no
 * caller reads from it yet.
 */
class AssetCacheManager
