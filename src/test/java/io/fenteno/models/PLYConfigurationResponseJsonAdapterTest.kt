/*
 * Reads a configuration response through the Moshi adapter for PLYConfigurationResponse. It checks
 * that snake_case API keys land on the model's own property names, nested objects included, and
 * that a product lacking vendor_id makes the read fail.
 */
package io.fenteno.models

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class PLYConfigurationResponseJsonAdapterTest {

    /**
     * No adapter factories are added, so only the adapters Moshi finds for the model class itself
     * take part.
     */
    private val adapter = Moshi.Builder().build().adapter(PLYConfigurationResponse::class.java)

    @Test
    fun theConfigurationAndItsProductsAreReadFromTheApiKeys() {
        // The config object also carries an unknown key, which the read must skip without error.
        val response = adapter.fromJson(
            """{"config":{"receipt_status_polling_frequency":5,"policy_upgrade":"IMMEDIATE_WITH_TIME_PRORATION","powered_by_fenteno_displayed":true,"tracked_events":["PURCHASE_TAPPED"],"unknown":1},
               "products":[{"id":"p1","vendor_id":"premium","android":{"terms":"https://terms"},
                 "plans":[{"id":"pl1","vendor_id":"monthly","store_product_id":"premium.monthly","amazon":{"period":"P1M"}}]}]}"""
        )!!

        val configuration = response.configuration!!
        assertEquals(5, configuration.receiptStatusPollingFrequency)
        assertEquals(PLYPlanUpdatePolicy.IMMEDIATE_WITH_TIME_PRORATION, configuration.policyUpgrade)
        // policy_downgrade is absent from the JSON, so it reads as null.
        assertNull(configuration.policyDowngrade)
        // The display flag from the config maps to a differently named property.
        assertEquals(true, configuration.displayPoweredByFenteno)
        assertEquals(listOf("PURCHASE_TAPPED"), configuration.trackedEvents)
        val product = response.products!!.single()
        assertEquals("premium", product.vendorId)
        // The android object is read into conditions.
        assertEquals("https://terms", product.conditions!!.terms)
        val plan = product.plans.single()
        assertEquals("premium.monthly", plan.store_product_id)
        // The amazon object is read into amazonPeriod, while store_product_id keeps its key as the
        // property name.
        assertEquals("P1M", plan.amazonPeriod!!.period)
    }

    @Test
    fun aProductWithoutVendorIdIsRejected() {
        try {
            // The products entry has id and plans but no vendor_id.
            adapter.fromJson("""{"products":[{"id":"p1","plans":[]}]}""")
            throw AssertionError("a product without vendor_id was read")
        } catch (e: JsonDataException) {
            // The error message names the missing key.
            assertTrue(e.message!!.contains("vendor_id"))
        }
    }
}
