package app.ads

import F3.i_2
import F3.j
import G3.a_2
import G3.c_2
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.ads.zzbcl
import com.google.android.gms.internal.ads.zzbej
import com.lorlevex.news.R

/**
 * Each holder owns one banner view; the source code picks its ad size and ad unit id.
 */
class BannerAdViewHolder(itemView: View, source: Int) : RecyclerView.ViewHolder(itemView) {
    val adView: c_2 = c_2(itemView.context)
    /**
     * loadAd issues no request while this is true.
     */
    var loadRequested = false
    init {
        if (source == 68) {
            adView.setAdSizes(j.i)
        } else {
            adView.setAdSizes(j.j)
        }
        val bannerId = adView.context.getString(R.string.ad_banner_home_id)
        // Sources other than 78, 79 and 80 use the home banner id.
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
            val adRequest: i_2 = G3.b_2(a_2(0))
            // Throws when not on the main thread, so loadAd must be called from the UI thread.
            Preconditions.checkMainThread("#008 Must be called on the main UI thread.")
            zzbcl.zza(adView.context)
            // When the flags allow it, the request is handed to a background executor.
            if (zzbej.zzf.zze() as Boolean) {
                if (N3.t_2.d.c.zza(zzbcl.zzla) as Boolean) {
                    R3.b_2.b.execute(P5.t_2(3, adView, adRequest))
                    // Returning here keeps the request from also being sent on the calling thread
                    // below.
                    return
                }
            }
            adView.a.b(adRequest.a)
        }
    }
}
