// Library code that R8 merged into NativeAdViewHolder; the real library runs it. Not built.
// Google Mobile Ads' AdLoader.Builder(context, adUnitId).forNativeAd(..).build() and AdLoader.loadAd bodies.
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
            val adRequest: i_2 = b_2(a_2(0))
            adLoader.a(adRequest.a)
