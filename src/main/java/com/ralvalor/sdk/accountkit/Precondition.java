/*
 * Throws IllegalStateException, not NullPointerException, when the argument is null; TokenInfos
 * and User call it.
 */
package com.ralvalor.sdk.accountkit;

public class Precondition {

    public static void checkNotNull(Object param) {
        if (param == null) {
            throw new IllegalStateException("Parameter should not be null");
        }
    }
}
