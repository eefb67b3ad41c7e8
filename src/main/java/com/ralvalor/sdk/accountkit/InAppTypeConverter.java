/*
 * Converts InAppType to and from its lowercase string form.
 */
package com.ralvalor.sdk.accountkit;

import androidx.annotation.NonNull;

public class InAppTypeConverter {

    /**
     * Matching is exact and case-sensitive: "Product" throws IllegalArgumentException, and null
     * throws NullPointerException from the switch.
     */
    public static InAppType getInAppTypeFromString(String inAppType) {
        switch (inAppType) {
            case "product":
                return InAppType.Product;
            case "subscription":
                return InAppType.Subscription;
            default:
                throw new IllegalArgumentException("Unknown inAppType " + inAppType);
        }
    }

    /**
     * Never returns null; if a constant is added to InAppType without a case here, this method
     * throws IllegalArgumentException.
     */
    @NonNull
    public static String getInAppTypeString(InAppType inAppType) {
        switch (inAppType) {
            case Product:
                return "product";
            case Subscription:
                return "subscription";
            default:
                throw new IllegalArgumentException("Unknown inAppType " + inAppType);
        }
    }
}
