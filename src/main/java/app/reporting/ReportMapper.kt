/*
 * Converts a pricing phase to a Report based on its billing period.
 */
package app.reporting

import app.billing4.SubscriptionDetails

fun SubscriptionDetails.PricingPhase.toReport(): Report {
    return Report.periodMapper.fromPeriod(this.billingPeriod)
}
