/*
 * Fills bracketed billing placeholders in text with prices, billing periods and trial lengths. The
 * values come from product details returned by an InAppProductDetailsProvider, or from the
 * action's defaults when the provider returns null. injectPrice rewrites a TextView in place and
 * formatPlaceholders returns a new string, and both hand the work to replacePlaceholders. For
 * subscriptions, the first offer's last pricing phase gives the recurring price and its first
 * phase gives the introductory terms. PricePeriodFormatter turns the recurring price into
 * per-year, per-month and per-week amounts, but only when the text asks for them.
 */
package actions

import android.util.Log
import android.widget.TextView
import app.action.select.BaseAction
import java.time.Period
import billing.InAppProductId
import billing.ManagedProductDetails
import billing.ProductDetails
import billing.InAppSubscriptionDetails as SubscriptionDetails
import billing.InAppSubscriptionDetails.PricingPhase
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import filters.ActionFilter

/**
 * Holds the product sku and the fallback values used when no product details are available;
 * InjectTextAction reads sku, these defaults and getDefaultPriceWithCurrency to call
 * formatPlaceholders.
 */
class InjectBillingTextAction(
    priority: Int,
    val sku: String,
    private val defaultPriceWithCurrency: String,
    val defaultSubscriptionDuration: String?,
    val defaultSubscriptionFreeTrialPeriodInDays: Int?,
    nextActionCandidates: List<Action>,
    filter: ActionFilter,
) : BaseAction(priority, nextActionCandidates, filter) {
    /**
     * Exposes the private default price, which callers outside this class need for
     * formatPlaceholders.
     */
    fun getDefaultPriceWithCurrency(): String = defaultPriceWithCurrency

    override fun toString(): String {
        return "InjectBillingTextAction(" +
            "sku='$sku', " +
            "defaultPriceWithCurrency='$defaultPriceWithCurrency', " +
            "defaultSubscriptionDuration=$defaultSubscriptionDuration, " +
            "defaultSubscriptionFreeTrialPeriodInDays=$defaultSubscriptionFreeTrialPeriodInDays)"
    }

    companion object {
        /**
         * Tokens are matched literally and String.replace swaps every occurrence; the closing
         * bracket keeps a shorter token such as [INTRODUCTORY_PERIOD] or [IAP_PRICE] from matching
         * inside a longer one, so replacement order among them does not change the result.
         */
        private const val IAP_PRICE = "[IAP_PRICE]"
        private const val NB_DAYS_FREE_TRIAL = "[NB_DAYS_FREE_TRIAL]"
        private const val SUBSCRIPTION_PERIOD = "[SUBSCRIPTION_PERIOD]"
        private const val INTRODUCTORY_PRICE = "[INTRODUCTORY_PRICE]"
        private const val INTRODUCTORY_PERIOD = "[INTRODUCTORY_PERIOD]"
        private const val INTRODUCTORY_PERIOD_PLURALIZABLE = "[INTRODUCTORY_PERIOD_PLURALIZABLE]"
        private const val INTRODUCTORY_PERIOD_COUNT = "[INTRODUCTORY_PERIOD_COUNT]"
        /**
         * The three per-period tokens are replaced only in the subscription branch, so managed
         * products and missing details leave them in the text unchanged.
         */
        private const val IAP_PRICE_SUBSCRIPTION_DISPLAYED_BY_YEAR = "[IAP_PRICE_SUBSCRIPTION_DISPLAYED_BY_YEAR]"
        private const val IAP_PRICE_SUBSCRIPTION_DISPLAYED_BY_MONTH = "[IAP_PRICE_SUBSCRIPTION_DISPLAYED_BY_MONTH]"
        private const val IAP_PRICE_SUBSCRIPTION_DISPLAYED_BY_WEEK = "[IAP_PRICE_SUBSCRIPTION_DISPLAYED_BY_WEEK]"

        /**
         * Each of the seven values is assigned exactly once in every branch, with "---" standing
         * in wherever a value does not apply to that kind of product, and then all seven tokens
         * are replaced in a single pass.
         */
        private fun replacePlaceholders(
            provider: InAppProductDetailsProvider,
            text: String,
            productId: InAppProductId,
            defaultPriceWithCurrency: String,
            defaultSubscriptionDuration: String?,
            defaultSubscriptionFreeTrialPeriodInDays: Int?,
        ): String {
            // Shadows the parameter so that the subscription branch can swap the per-period tokens
            // before the common replacement.
            var text = text
            val currency: String
            val freeTrialPeriodInDays: String
            val duration: String
            val introductoryPrice: String
            val introductoryPeriod: String
            val introductoryPeriodLabel: String
            val introductoryPeriodCountLabel: String
            when (val productDetails = provider.getProductDetails(productId)) {
                is ManagedProductDetails -> {
                    // A managed product has no period, trial or introductory phase, so only its
                    // formatted price is used.
                    currency = productDetails.formattedPrice
                    freeTrialPeriodInDays = "---"
                    duration = "---"
                    introductoryPrice = "---"
                    introductoryPeriod = "---"
                    introductoryPeriodCountLabel = "---"
                    introductoryPeriodLabel = "---"
                }
                is SubscriptionDetails -> {
                    // The offers list must not be empty, since first() throws
                    // NoSuchElementException otherwise.
                    val offerDetails = productDetails.offers.first()

                    // The last phase is taken as the recurring price; with a single phase, this
                    // phase and the introductory phase below are the same object.
                    val pricingPhase: SubscriptionDetails.PricingPhase = offerDetails.pricingPhases.last()
                    currency = pricingPhase.formattedPrice
                    duration = pricingPhase.i18n.billingPeriod

                    val introductoryPricingPhase: SubscriptionDetails.PricingPhase = offerDetails.pricingPhases.first()
                    // Trial days are counted only when the first phase is free, and period.days
                    // reads just the day field: "P3D" gives 3, "P1W" parses to 7 days, and "P1M"
                    // gives 0 because months are not converted to days.
                    freeTrialPeriodInDays = if (introductoryPricingPhase.priceAmountMicros == 0L) {
                        val period = Period.parse(introductoryPricingPhase.billingPeriod)
                        period.days
                    } else {
                        0
                    }.toString()

                    // With one phase there is no separate introductory phase, so the introductory
                    // fields are dashes even though the trial days were taken from that same
                    // phase.
                    if (offerDetails.pricingPhases.size < 2) {
                        introductoryPrice = "---"
                        introductoryPeriod = "---"
                        introductoryPeriodCountLabel = "---"
                        introductoryPeriodLabel = "---"
                    } else {
                        introductoryPrice = introductoryPricingPhase.formattedPrice
                        introductoryPeriod = introductoryPricingPhase.i18n.billingPeriod
                        introductoryPeriodCountLabel = introductoryPricingPhase.billingCycleCount.toString()
                        introductoryPeriodLabel = introductoryPricingPhase.i18n.billingPeriodPluralizable
                    }

                    // Building PricePeriodFormatter calls parsePeriod, which throws on unsupported
                    // periods, so the formatter is built only when the text actually contains a
                    // per-period token.
                    if (text.contains(IAP_PRICE_SUBSCRIPTION_DISPLAYED_BY_YEAR) ||
                        text.contains(IAP_PRICE_SUBSCRIPTION_DISPLAYED_BY_MONTH) ||
                        text.contains(IAP_PRICE_SUBSCRIPTION_DISPLAYED_BY_WEEK)
                    ) {
                        val formatter = PricePeriodFormatter(Locale.getDefault(), pricingPhase)
                        text = text
                            .replace(IAP_PRICE_SUBSCRIPTION_DISPLAYED_BY_YEAR, formatter.getPricePerYear())
                            .replace(IAP_PRICE_SUBSCRIPTION_DISPLAYED_BY_MONTH, formatter.getPricePerMonth())
                            .replace(IAP_PRICE_SUBSCRIPTION_DISPLAYED_BY_WEEK, formatter.getPricePerWeek())
                    }
                }
                // Without details, the defaults are used, and a null trial length or duration
                // becomes "---".
                null -> {
                    currency = defaultPriceWithCurrency
                    freeTrialPeriodInDays = defaultSubscriptionFreeTrialPeriodInDays?.toString() ?: "---"
                    duration = defaultSubscriptionDuration ?: "---"
                    introductoryPrice = "---"
                    introductoryPeriod = "---"
                    introductoryPeriodCountLabel = "---"
                    introductoryPeriodLabel = "---"
                }
            }
            text = text
                .replace(IAP_PRICE, currency)
                .replace(NB_DAYS_FREE_TRIAL, freeTrialPeriodInDays)
                .replace(SUBSCRIPTION_PERIOD, duration)
                .replace(INTRODUCTORY_PRICE, introductoryPrice)
                .replace(INTRODUCTORY_PERIOD, introductoryPeriod)
                .replace(INTRODUCTORY_PERIOD_PLURALIZABLE, introductoryPeriodLabel)
                .replace(INTRODUCTORY_PERIOD_COUNT, introductoryPeriodCountLabel)
            return text
        }

        /**
         * Reads the view's current text as the template, so after one call the tokens are gone and
         * a later call on the same view finds nothing left to replace.
         */
        fun injectPrice(
            textView: TextView,
            provider: InAppProductDetailsProvider,
            productId: InAppProductId,
            defaultPriceWithCurrency: String,
            defaultSubscriptionDuration: String?,
            defaultSubscriptionFreeTrialPeriodInDays: Int?,
        ) {
            val observed = textView.text.toString()

            val replaced = replacePlaceholders(
                provider,
                observed,
                productId,
                defaultPriceWithCurrency,
                defaultSubscriptionDuration,
                defaultSubscriptionFreeTrialPeriodInDays,
            )

            textView.text = replaced
        }

        /**
         * Applies the same substitution to a plain string without touching any view.
         */
        fun formatPlaceholders(
            inputString: String,
            provider: InAppProductDetailsProvider,
            productId: InAppProductId,
            defaultPriceWithCurrency: String,
            defaultSubscriptionDuration: String?,
            defaultSubscriptionFreeTrialPeriodInDays: Int?,
        ): String {
            return replacePlaceholders(
                provider,
                inputString,
                productId,
                defaultPriceWithCurrency,
                defaultSubscriptionDuration,
                defaultSubscriptionFreeTrialPeriodInDays,
            )
        }
    }

    /**
     * A single-method interface, so a lambda can serve as the provider; returning null switches
     * replacePlaceholders to the default values.
     */
    fun interface InAppProductDetailsProvider {
        fun getProductDetails(productId: InAppProductId): ProductDetails?
    }

    /**
     * Expresses one price, billed every referencePeriod, as per-week, per-month or per-year
     * amounts; when the requested period equals the reference period, the store's formatted price
     * is returned unchanged.
     */
    class PricePeriodFormatter(
        locale: Locale,
        private val formatedPrice: String,
        private val price: Float,
        private val referencePeriod: ReferencePeriod,
        private val currencyCode: String,
    ) {
        /**
         * This formatter is shared by all getters, and each getter sets maximumFractionDigits
         * right before formatting, so a value set by an earlier call has no effect on later ones.
         */
        private val numberFormat: NumberFormat

        /**
         * Formatter that calculates price per period values,
         * given a current base price and a reference period.
         */
        constructor(locale: Locale, pricingPhase: PricingPhase) : this(
            locale,
            pricingPhase.formattedPrice,
            pricingPhase.priceAmount,
            parsePeriod(pricingPhase),
            pricingPhase.currencyCode,
        )

        /**
         * Uses the locale for layout and grouping but sets the product's currency code, so the
         * symbol matches the price; for an unknown code, Currency.getInstance throws
         * IllegalArgumentException, which is logged, and the locale's own currency remains.
         */
        private fun createNumberFormat(locale: Locale): NumberFormat {
            val currencyFormat = NumberFormat.getCurrencyInstance(locale)
            try {
                val currency = Currency.getInstance(currencyCode) ?: throw IllegalStateException(
                    "Cannot create currency for currencyCode: $currencyCode",
                )

                currencyFormat.currency = currency
            } catch (e: IllegalArgumentException) {
                Log.e(
                    "Acme",
                    "SolleVik failed to set currency. CurrencyCode is not a supported ISO 4217 code: $currencyCode",
                    e,
                )
            }
            currencyFormat.maximumFractionDigits = 2
            return currencyFormat
        }

        /**
         * Amounts of 100 or more are shown without decimals; for example, 9.99 × 12 = 119.88 has
         * no fraction digits and formats as about "$120" in a US locale.
         */
        private fun fractionDigits(price: Float): Int = if (price >= 100) 0 else 2

        /**
         * Converts the recurring price to a monthly amount; for example, a yearly price of 59.99
         * gives 59.99 / 12 ≈ 4.999, which has two fraction digits and formats as "$5.00", and a
         * quarterly price of 30 gives 30 × 4 / 12 = 10.
         */
        fun getPricePerMonth(): String {
            return when (referencePeriod) {
                ReferencePeriod.WEEKLY -> {
                    val converted = price * (4.34524f)
                    numberFormat.maximumFractionDigits = fractionDigits(converted)
                    numberFormat.format(converted)
                }
                ReferencePeriod.MONTHLY -> formatedPrice
                ReferencePeriod.QUARTERLY -> {
                    val converted = (price * 4f) / 12
                    numberFormat.maximumFractionDigits = fractionDigits(converted)
                    numberFormat.format(converted)
                }
                ReferencePeriod.HALF_YEARLY -> {
                    val converted = (price * 2f) / 12
                    numberFormat.maximumFractionDigits = fractionDigits(converted)
                    numberFormat.format(converted)
                }
                ReferencePeriod.YEARLY -> {
                    val converted = price / 12
                    numberFormat.maximumFractionDigits = fractionDigits(converted)
                    numberFormat.format(converted)
                }
            }
        }

        /**
         * Weekly amount; 52.1429 is 12 times 4.34524, so the monthly and yearly conversions agree,
         * and a monthly price of 4.99 gives 4.99 / 4.34524 ≈ 1.148, which formats as "$1.15".
         */
        fun getPricePerWeek(): String {
            return when (referencePeriod) {
                ReferencePeriod.WEEKLY -> formatedPrice
                ReferencePeriod.MONTHLY -> {
                    val converted = price / 4.34524f
                    numberFormat.maximumFractionDigits = fractionDigits(converted)
                    numberFormat.format(converted)
                }
                ReferencePeriod.QUARTERLY -> {
                    val converted = (price * 4f) / 52.1429f
                    numberFormat.maximumFractionDigits = fractionDigits(converted)
                    numberFormat.format(converted)
                }
                ReferencePeriod.HALF_YEARLY -> {
                    val converted = (price * 2f) / 52.1429f
                    numberFormat.maximumFractionDigits = fractionDigits(converted)
                    numberFormat.format(converted)
                }
                ReferencePeriod.YEARLY -> {
                    val converted = price / 52.1429f
                    numberFormat.maximumFractionDigits = fractionDigits(converted)
                    numberFormat.format(converted)
                }
            }
        }

        /**
         * Yearly amount; for example, a weekly price of 2.99 gives 2.99 × 52.1429 ≈ 155.91, which
         * is at least 100 and so formats with no decimals as "$156".
         */
        fun getPricePerYear(): String {
            return when (referencePeriod) {
                ReferencePeriod.WEEKLY -> {
                    val converted = price * 52.1429f
                    numberFormat.maximumFractionDigits = fractionDigits(converted)
                    numberFormat.format(converted)
                }
                ReferencePeriod.MONTHLY -> {
                    val converted = price * 12f
                    numberFormat.maximumFractionDigits = fractionDigits(converted)
                    numberFormat.format(converted)
                }
                ReferencePeriod.QUARTERLY -> {
                    val converted = price * 4f
                    numberFormat.maximumFractionDigits = fractionDigits(converted)
                    numberFormat.format(converted)
                }
                ReferencePeriod.HALF_YEARLY -> {
                    val converted = price * 2f
                    numberFormat.maximumFractionDigits = fractionDigits(converted)
                    numberFormat.format(converted)
                }
                ReferencePeriod.YEARLY -> formatedPrice
            }
        }

        /**
         * The billing period of the base price, which chooses the conversion branch in each
         * getter.
         */
        enum class ReferencePeriod {
            WEEKLY,
            MONTHLY,
            QUARTERLY,
            HALF_YEARLY,
            YEARLY,
        }

        companion object {
            /**
             * Only these five exact ISO-8601 strings are accepted; any other value, even an equal
             * length such as "P12M", makes error() throw IllegalStateException, so the formatter
             * cannot be built.
             */
            private fun parsePeriod(pricingPhase: PricingPhase): ReferencePeriod {
                return when (pricingPhase.billingPeriod) {
                    "P1W" -> ReferencePeriod.WEEKLY
                    "P1M" -> ReferencePeriod.MONTHLY
                    "P3M" -> ReferencePeriod.QUARTERLY
                    "P6M" -> ReferencePeriod.HALF_YEARLY
                    "P1Y" -> ReferencePeriod.YEARLY
                    else -> error("Unsupported period. Found ${pricingPhase.billingPeriod}")
                }
            }
        }

        /**
         * Runs after the constructor properties are set, so createNumberFormat can read
         * currencyCode.
         */
        init {
            numberFormat = createNumberFormat(locale)
        }
    }
}
