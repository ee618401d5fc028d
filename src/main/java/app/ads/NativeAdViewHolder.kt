package app.ads

import F3.g_2
import F3.i_2
import G3.a_2
import G3.b_2
import N3.I_2
import N3.b1_2
import N3.c1
import N3.l_2
import N3.s_2
import R3.j
import androidx.recyclerview.widget.RecyclerView
import android.os.RemoteException
import android.view.View
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.ads.zzbpa
import com.google.android.gms.internal.ads.zzbsn
import com.google.android.gms.internal.ads.zzbst
import com.lorlevex.news.MainApplication
import com.lorlevex.news.R

class NativeAdViewHolder(itemView: View, source: Int) : RecyclerView.ViewHolder(itemView) {
    val adLoader: g_2
    val templateView: TemplateView = itemView.findViewById(R.id.my_template)
    var loadRequested = false
    init {
        val context = itemView.context
        // Only sources 78 to 84 map to an ad unit id; any other source gets none of its own.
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

        // Throws here, before any builder exists, when the context is null.
        Preconditions.checkNotNull(context, "context cannot be null")
        val adManager = s_2.f.b
        val adLoaderBuilder = l_2(adManager, context, adUnitId, zzbpa()).d(context, false) as I_2
        try {
            adLoaderBuilder.zzk(zzbst { ad ->
                templateView.setNativeAd(ad)
            })
        } catch (e: RemoteException) {
            // A failed listener registration is only logged; the loader is still built, but loaded
            // ads then do not reach templateView through this listener.
            j.h("Failed to add google native ad listener", e)
        }

        // Falls back to a loader without a backend when building fails.
        adLoader = try {
            // Both branches assign adLoader, so a RemoteException while building never leaves it
            // unset.
            g_2(context, adLoaderBuilder.zze())
        } catch (e: RemoteException) {
            j.e("Failed to build AdLoader.", e)
            g_2(context, b1_2(c1()))
        }
    }

    fun loadAd() {
        if (!loadRequested) {
            // An ad already held by MainApplication is shown at once, before the new request below
            // completes.
            val nativeAd: zzbsn? = MainApplication.nativeAd
            if (nativeAd != null)
                templateView.setNativeAd(nativeAd)
            val adRequest: i_2 = b_2(a_2(0))
            adLoader.a(adRequest.a)
        }
    }
}
