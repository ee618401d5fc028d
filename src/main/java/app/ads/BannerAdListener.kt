package app.ads

import com.google.android.gms.ads.AdListener

/**
 * Marks the holder's banner as loaded, so later binds do not request it again.
 */
class BannerAdListener(private val holder: BannerAdViewHolder) : AdListener() {
    override fun onAdLoaded() {
        holder.loadRequested = true
    }
}
