/*
 * Loads a native ad into a TemplateView in a RecyclerView row. The constructor resolves an ad unit
 * from the source code and builds an AdLoader whose callback puts each arriving ad into the
 * template and sets loadRequested. loadAd first shows MainApplication.nativeAd when one is cached,
 * then requests a fresh ad, and does nothing once an ad has arrived.
 */
package app.ads

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.ads.nativead.NativeAd
import com.lorlevex.news.MainApplication
import com.lorlevex.news.R

class NativeAdViewHolder(itemView: View, source: Int) : RecyclerView.ViewHolder(itemView) {
    val adLoader: AdLoader
    val templateView: TemplateView = itemView.findViewById(R.id.my_template)
    var loadRequested = false
    init {
        val context = itemView.context
        // Sources 78 to 84 each pick a string resource, and any other value yields an empty ad
        // unit ID.
        val adUnitId = when(source) {
            78 -> templateView.context.getString(R.string.ad_native_home_id_2)
            79 -> templateView.context.getString(R.string.ad_banner_home_id_alt_1)
            80 -> templateView.context.getString(R.string.ad_banner_home_id_alt_2)
            81 -> templateView.context.getString(R.string.ad_banner_listen_id)
            82 -> templateView.context.getString(R.string.ad_banner_tv_id)
            83 -> templateView.context.getString(R.string.ad_banner_watch_id)
            84 -> templateView.context.getString(R.string.ad_banner_home_id)
            else -> ""
        }

        Preconditions.checkNotNull(context, "context cannot be null")
        adLoader = AdLoader.Builder(context, adUnitId).forNativeAd { ad ->
                templateView.setNativeAd(ad)
                // The flag is set only once an ad has arrived, so a failed load is tried again.
                loadRequested = true
            }.build()
    }

    fun loadAd() {
        if (!loadRequested) {
            // Showing the shared cached ad fills the template at once while the fresh request is
            // in flight. If that request succeeds, the callback replaces it.
            val nativeAd: NativeAd? = MainApplication.nativeAd
            if (nativeAd != null)
                templateView.setNativeAd(nativeAd)
            val adRequest: AdRequest = AdRequest.Builder().build()
            // loadRequested stays false until an ad arrives, so a second call before then, such as
            // on rebinding, starts another request.
            adLoader.loadAd(adRequest)
        }
    }
}
