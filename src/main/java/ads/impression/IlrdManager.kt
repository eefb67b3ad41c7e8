package ads.impression

import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData
import com.ralvalor.sdk.adskit.ilrd.ILRDListener

/** Impression-level revenue data of shown ads, handed to the registered listeners. */
interface IlrdManager {
    fun dispatchImpressionData(impressionData: ILRDEventImpressionData)

    fun addILRDListener(listener: ILRDListener)

    fun removeILRDListener(listener: ILRDListener)
}
