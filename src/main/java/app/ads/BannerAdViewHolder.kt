/*
 * Places a Google Mobile Ads banner in a RecyclerView row. The constructor picks the ad size and
 * ad unit from the source code, adds the view to the row's ad_container frame and attaches a
 * BannerAdListener. loadAd then sends a request only while loadRequested is false.
 */
package app.ads

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdView
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import com.lorlevex.news.R

class BannerAdViewHolder(itemView: View, source: Int) : RecyclerView.ViewHolder(itemView) {
    val adView: AdManagerAdView = AdManagerAdView(itemView.context)
    var loadRequested = false
    init {
        // Source 68 gets the 300x250 medium rectangle, and every other source gets the standard
        // banner size.
        if (source == 68) {
            adView.setAdSizes(AdSize.MEDIUM_RECTANGLE)
        } else {
            adView.setAdSizes(AdSize.BANNER)
        }
        val bannerId = adView.context.getString(R.string.ad_banner_home_id)
        // Sources 78, 79 and 80 have their own unit IDs, and any other value, including 68, falls
        // back to the home banner ID.
        val adUnitId = when(source) {
            79 -> adView.context.getString(R.string.ad_banner_home_id_alt_1)
            80 -> adView.context.getString(R.string.ad_banner_home_id_alt_2)
            78 -> adView.context.getString(R.string.ad_banner_home_id_2)
            else -> bannerId
        }

        adView.setAdUnitId(adUnitId)
        val container = itemView.findViewById<FrameLayout>(R.id.ad_container)
        container.addView(adView)
        adView.setAdListener(BannerAdListener(this))
    }

    fun loadAd() {
        if (!loadRequested) {
            val adRequest: AdRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
        }
    }
}
