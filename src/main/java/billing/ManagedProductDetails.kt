package billing

/** The one-time product details under the name the text actions use. */
typealias ManagedProductDetails = InAppManagedProductDetails
