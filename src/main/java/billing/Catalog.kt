package billing

/** The in-app product id under the name the product details use. */
typealias Catalog = InAppProductId
