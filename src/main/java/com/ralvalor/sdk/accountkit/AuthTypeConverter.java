/*
 * Maps AuthType values to and from their lowercase string forms in both directions; the two
 * switches must stay in step so that a string written by one is read back by the other.
 */
package com.ralvalor.sdk.accountkit;

public final class AuthTypeConverter {

    /**
     * Matching is exact and case-sensitive, so "Email" or "registered" throws
     * IllegalArgumentException rather than returning null; a null value throws
     * NullPointerException from the String switch itself.
     */
    public static AuthType GetAuthTypeForString(String value) {
        switch (value) {
            case "anonymous":
                return AuthType.Anonymous;
            case "email":
                // Registered is written as "email", not as its own name.
                return AuthType.Registered;
            case "none":
                return AuthType.None;
            default:
                throw new IllegalArgumentException("Unknown auth type " + value);
        }
    }

    public static String getStringForAuthType(AuthType authType) {
        switch (authType) {
            case Anonymous:
                return "anonymous";
            case Registered:
                return "email";
            case None:
                return "none";
            default:
                throw new IllegalArgumentException("Unknow auth type " + authType);
        }
    }
}
