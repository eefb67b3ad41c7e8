/*
 * Three bare constants without strings; CompletionAction has the same names with snake_case
 * values.
 */
package analytics2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PurchaseSource {
    PURCHASE_COMPLETION,
    RV_AD_COMPLETION,
    CLOSE_BUTTON;

    private static final EnumEntries<PurchaseSource> entries = EnumEntriesKt.enumEntries(values());
}
