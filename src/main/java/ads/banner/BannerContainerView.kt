/*
 * Contract for a banner wrapper: expose its view, load ads, destroy.
 */
package ads.banner

import android.view.View

interface BannerContainerView {

  val view: View

  fun loadAd(customData: String?)

  fun destroy()
}
