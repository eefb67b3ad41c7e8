package com.ralvalor.sdk.accountkit;

/**
 * Result type of validatePurchase; it has no fields or methods.
 */
public class ValidateResponse {
    // No field of the response body is read
}
