/*
 * Holds the answer of getInAppState: the original transaction id and whether the item is unlocked,
 * both final.
 */
package com.ralvalor.sdk.accountkit;

import i.k.a.k_2;

public class InAppStateResponse {
    @k_2(name = "original_transaction_id") public final String originalTransactionId;
    @k_2(name = "is_unlocked") public final boolean isUnlocked;

    public InAppStateResponse(String originalTransactionId, boolean isUnlocked) {
        this.originalTransactionId = originalTransactionId;
        this.isUnlocked = isUnlocked;
    }
}
