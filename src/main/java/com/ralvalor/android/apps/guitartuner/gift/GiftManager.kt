/*
 * Declares the gifts the app can grant and how granted ones are observed.
 */
package com.ralvalor.android.apps.guitartuner.gift

import androidx.lifecycle.LiveData

interface GiftManager {
    enum class Gift {
        PREMIUM_FEATURES
    }

    val grantedGifts: LiveData<Set<Gift>>

    fun grantGift(gift: Gift)
}
