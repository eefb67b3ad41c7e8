/*
 * Keeps the set of granted gifts in private shared preferences and mirrors it in LiveData for
 * observers. The set is read once when the object is built. grantGift then writes a new copy to
 * preferences and to the LiveData, so the LiveData value is never null after construction.
 */
package com.ralvalor.android.apps.guitartuner.gift

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralvalor.android.apps.guitartuner.gift.GiftManager.Gift

class GiftManagerImpl(context: Context) : GiftManager {
    
    private val prefs = context.getSharedPreferences("gift_manager", Context.MODE_PRIVATE)
    private val mutableGrantedGifts = MutableLiveData<Set<Gift>>().apply { value = loadGrantedGifts() }
    override val grantedGifts: LiveData<Set<Gift>> get() = mutableGrantedGifts

    private fun loadGrantedGifts(): Set<Gift> {
        // With nothing stored yet the result is an empty set; each stored name goes back through
        // valueOf, which throws IllegalArgumentException for a name not in the enum.
        val names = prefs.getStringSet("granted_gifts", null) ?: return linkedSetOf()
        return names.map { Gift.valueOf(it) }.toMutableSet()
    }

    override fun grantGift(gift: Gift) {
        // The value was set during construction, so the non-null assertion holds;
        // LiveData.setValue below must run on the main thread.
        val current = mutableGrantedGifts.value!!
        // Granting a gift twice returns early, with no write to disk and no observer update.
        if (current.contains(gift)) return
        val updated = current.toMutableSet().apply { add(gift) }
        // apply() stores the value in memory at once and writes it to disk in the background.
        prefs.edit().putStringSet("granted_gifts", updated.map { it.name }.toSet()).apply()
        mutableGrantedGifts.value = updated
    }
}
