/*
 * Checks that a granted gift appears in grantedGifts at once and in a new manager built on the
 * same context.
 */
package com.ralvalor.android.apps.guitartuner.gift

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GiftManagerImplTest {

    @Test
    fun grantedGiftIsPublishedAndKept() {
        val context = RuntimeEnvironment.getApplication()
        val manager = GiftManagerImpl(context)
        // A fresh Robolectric application starts with no gifts granted.
        assertEquals(emptySet<GiftManager.Gift>(), manager.grantedGifts.value)

        manager.grantGift(GiftManager.Gift.PREMIUM_FEATURES)

        assertEquals(setOf(GiftManager.Gift.PREMIUM_FEATURES), manager.grantedGifts.value)
        // A second instance sees the grant, so it outlives the first manager object.
        assertEquals(setOf(GiftManager.Gift.PREMIUM_FEATURES), GiftManagerImpl(context).grantedGifts.value)
    }
}
