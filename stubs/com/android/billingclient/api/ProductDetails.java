// Stand-in for the Play Billing client library (not served by the registries this build reaches).
// No store is reached: every call answers that billing is unavailable, so the user stays unpaid.
package com.android.billingclient.api;

import java.util.List;

public class ProductDetails {
    private final String productId;
    private final String productType;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    public ProductDetails(String productId, String productType,
                          OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails,
                          List<SubscriptionOfferDetails> subscriptionOfferDetails) {
        this.productId = productId;
        this.productType = productType;
        this.oneTimePurchaseOfferDetails = oneTimePurchaseOfferDetails;
        this.subscriptionOfferDetails = subscriptionOfferDetails;
    }

    public String getProductId() { return productId; }

    public String getProductType() { return productType; }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() { return oneTimePurchaseOfferDetails; }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() { return subscriptionOfferDetails; }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        public OneTimePurchaseOfferDetails(String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public String getFormattedPrice() { return formattedPrice; }

        public long getPriceAmountMicros() { return priceAmountMicros; }

        public String getPriceCurrencyCode() { return priceCurrencyCode; }
    }

    public static final class SubscriptionOfferDetails {
        private final String basePlanId;
        private final String offerId;
        private final String offerToken;
        private final List<String> offerTags;
        private final PricingPhases pricingPhases;

        public SubscriptionOfferDetails(String basePlanId, String offerId, String offerToken,
                                        List<String> offerTags, PricingPhases pricingPhases) {
            this.basePlanId = basePlanId;
            this.offerId = offerId;
            this.offerToken = offerToken;
            this.offerTags = offerTags;
            this.pricingPhases = pricingPhases;
        }

        public String getBasePlanId() { return basePlanId; }

        public String getOfferId() { return offerId; }

        public String getOfferToken() { return offerToken; }

        public List<String> getOfferTags() { return offerTags; }

        public PricingPhases getPricingPhases() { return pricingPhases; }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        public PricingPhases(List<PricingPhase> pricingPhaseList) { this.pricingPhaseList = pricingPhaseList; }

        public List<PricingPhase> getPricingPhaseList() { return pricingPhaseList; }
    }

    public static final class PricingPhase {
        private final int billingCycleCount;
        private final String billingPeriod;
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;
        private final int recurrenceMode;

        public PricingPhase(int billingCycleCount, String billingPeriod, String formattedPrice,
                            long priceAmountMicros, String priceCurrencyCode, int recurrenceMode) {
            this.billingCycleCount = billingCycleCount;
            this.billingPeriod = billingPeriod;
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
            this.recurrenceMode = recurrenceMode;
        }

        public int getBillingCycleCount() { return billingCycleCount; }

        public String getBillingPeriod() { return billingPeriod; }

        public String getFormattedPrice() { return formattedPrice; }

        public long getPriceAmountMicros() { return priceAmountMicros; }

        public String getPriceCurrencyCode() { return priceCurrencyCode; }

        public int getRecurrenceMode() { return recurrenceMode; }
    }
}
