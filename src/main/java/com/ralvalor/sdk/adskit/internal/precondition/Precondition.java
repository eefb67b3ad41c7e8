/*
 * Static null guard: checkNotNull throws NullPointerException with a generic message on null and
 * does nothing otherwise.
 */
package com.ralvalor.sdk.adskit.internal.precondition;

import androidx.annotation.Nullable;

public final class Precondition {

    private Precondition() {
    }

    public static void checkNotNull(@Nullable Object object) {
        if (object == null) {
            throw new NullPointerException("Object can not be null");
        }
    }
}
