package billing

/** The in-app product id under the name the dynamic screen actions use. */
typealias ProductId = InAppProductId
