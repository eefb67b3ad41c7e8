/*
 * Callback that receives an ILRDEventImpressionData record; the argument is declared non-null.
 */
package com.ralvalor.sdk.adskit.ilrd;

import androidx.annotation.NonNull;

public interface ILRDListener {
    void onImpressionData(@NonNull ILRDEventImpressionData impressionData);
}
