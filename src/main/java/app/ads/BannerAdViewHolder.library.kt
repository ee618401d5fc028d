// Library code that R8 merged into BannerAdViewHolder; the real library runs it. Not built.
// Google Mobile Ads' BaseAdView.loadAd body, inlined into BannerAdViewHolder.loadAd.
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
