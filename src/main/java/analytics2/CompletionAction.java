/*
 * Three constants, each bound to its snake_case string, which the final getValue returns;
 * PurchaseSource declares the same three names without strings.
 */
package analytics2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CompletionAction {
    PURCHASE_COMPLETION("purchase_completion"),
    RV_AD_COMPLETION("rv_ad_completion"),
    CLOSE_BUTTON("close_button");

    private static final EnumEntries<CompletionAction> entries = EnumEntriesKt.enumEntries(values());
    private final String value;

    CompletionAction(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
