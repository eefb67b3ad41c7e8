package io.fenteno.ext

/**
 * The validation state of a purchase receipt; VERIFYING while it is checked.
 */
enum class PLYReceiptStatus {
    VERIFYING
}
