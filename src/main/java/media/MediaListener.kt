package media

import com.google.android.gms.ads.nativead.NativeAd
import com.lorlevex.news.MainApplication

/** Keeps the last native ad loaded at start, for the feed's ad rows. kind is kept as given. */
class MediaListener(val kind: Int) : NativeAd.OnNativeAdLoadedListener {
    override fun onNativeAdLoaded(ad: NativeAd) {
        MainApplication.nativeAd = ad
    }
}
