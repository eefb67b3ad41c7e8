/*
 * A MaxAdView whose auto refresh follows visibility. The init block sets the initial state from
 * the visibility at construction, and onVisibilityChanged switches it afterwards.
 */
package com.ralvalor.sdk.adskit.internal.banner

import android.content.Context
import android.view.View
import com.applovin.mediation.ads.MaxAdView

/**
 * MaxAdView whose auto refresh only runs while the view is visible.
 */
internal class MwmMaxAdView(
    adUnitId: String?,
    context: Context?
) : MaxAdView(
    adUnitId,
    context
) {

    init {
        if (visibility == View.VISIBLE) {
            startAutoRefresh()
        } else {
            stopAutoRefresh()
        }
    }

    override fun onVisibilityChanged(
        changedView: View,
        visibility: Int
    ) {
        super.onVisibilityChanged(
            changedView,
            visibility
        )
        // visibility is the new value for changedView, which may be this view or one of its
        // ancestors.
        if (visibility == View.VISIBLE) {
            startAutoRefresh()
        } else {
            stopAutoRefresh()
        }
    }
}
