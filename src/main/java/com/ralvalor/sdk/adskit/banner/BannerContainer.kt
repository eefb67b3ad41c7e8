/*
 * A FrameLayout that hosts one banner view. The banner is built lazily from the meta placement
 * through the banner manager and is cached until the meta placement changes or destroy() is
 * called. Callers must call setMetaPlacement() first and then showBanner(), and AdsKit must
 * already be initialized.
 */
package com.ralvalor.sdk.adskit.banner

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import ads.banner.BannerContainerView
import ads.banner.BannerManager
import adbanner.BannerManagerFactory
import com.ralvalor.sdk.adskit.AdsKit
import com.ralvalor.sdk.adskit.R

class BannerContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val bannerManager: BannerManager by lazy { BannerManagerFactory.get() }

    /**
     * Read once from the layout attributes and passed to every banner this container creates. It
     * defaults to Gravity.BOTTOM when the attribute is absent.
     */
    private val bannerGravityVertical: Int
    private var metaPlacement: String? = null
    private var banner: BannerContainerView? = null
    private var origin: String? = null

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.adViewAttributes)
        bannerGravityVertical = typedArray.getInt(
            R.styleable.adViewAttributeIndex,
            Gravity.BOTTOM
        )
        typedArray.recycle()
    }

    /**
     * Returns the cached banner when there is one. Otherwise it looks up the placement for the
     * current meta placement, creates the banner view and adds it as a child. It throws if no meta
     * placement is set.
     */
    private fun getBannerFromShowBanner(): BannerContainerView {
        if (banner != null) return banner!!

        val metaPlacement = metaPlacement
            ?: throw IllegalStateException("You must call setMetaPlacement() first")

        val placement = bannerManager.findPlacement(metaPlacement)

        val newBanner = bannerManager.createBannerContainerView(
            context,
            placement,
            metaPlacement,
            bannerGravityVertical
        )
        banner = newBanner
        addView(newBanner.view)
        return newBanner
    }

    private fun isBannerVisible(): Boolean {
        return banner?.view?.visibility == View.VISIBLE
    }

    /**
     * Clears the meta placement as well as the banner, so setMetaPlacement() must be called again
     * before the next showBanner().
     */
    fun destroy() {
        banner?.destroy()
        banner = null
        metaPlacement = null
        origin = null
    }

    /**
     * INVISIBLE keeps the layout space. isBannerVisible() then returns false, so a later meta
     * placement change will not re-show the banner.
     */
    fun hideBanner() {
        banner?.view?.visibility = View.INVISIBLE
    }

    fun setMetaPlacement(metaPlacement: String) {
        if (this.metaPlacement == metaPlacement) return

        // Captured before the swap, so the banner is rebuilt immediately only if it was on screen.
        // Otherwise it is rebuilt lazily on the next showBanner().
        val bannerWasVisible = isBannerVisible()
        val oldBanner = banner

        this.metaPlacement = metaPlacement
        if (oldBanner != null) {
            oldBanner.destroy()
            this.banner = null
            if (bannerWasVisible) {
                // Reuses the origin from the last showBanner() call.
                showBanner(this.origin)
            }
        }
    }

    /**
     * Shows the banner, creating it for the current meta placement if needed.
     * AdsKit must be initialized.
     *
     * @param origin Origin of the ad, passed to the banner when loading it.
     */
    @JvmOverloads
    fun showBanner(origin: String? = null) {
        val status = AdsKit.getInitializationStatus()
        check(status == AdsKit.InitializationStatus.INITIALIZED_5) {
            "AdsKit must be initialized. initializationStatus: $status"
        }

        // Stored so that setMetaPlacement() can reload a replacement banner with the same origin.
        this.origin = origin
        val banner = getBannerFromShowBanner()
        banner.view.visibility = View.VISIBLE
        banner.loadAd(origin)
    }
}
