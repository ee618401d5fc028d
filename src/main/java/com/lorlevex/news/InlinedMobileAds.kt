/*
 * Starts the ads SDK, then builds a native ad loader for nativeAdUnit and loads one ad.
 * Initialization is guarded by flags under the initializer's lock: if it is already under way or
 * finished, the init block is left early, but the loader below is still built and loads. The
 * setting manager is prepared under a second lock. Initialization then runs on a background
 * executor, a secondary executor or the calling thread, as two flags decide. Loaded ads reach
 * MediaListener(20).
 */
package com.lorlevex.news

import ads.AdConfig
import ads.AdLoaderBuilder
import ads.AdRequestBuilder
import ads.AdRequestWrapper
import app.ui.article.AdSettings
import ads.EmptyAdCallback
import ads.EmptyAdSource
import ads.InitRunnable
import ads.NativeAdLoader
import ads.AdsInitializer
import ads.SettingsCallback
import adutil.AdLog
import adutil.ExecutorHolder
import adloader.AdLoaderWrapper
import android.content.Context
import android.os.RemoteException
import com.google.android.gms.internal.ads.zzbcl
import com.google.android.gms.internal.ads.zzbej
import com.google.android.gms.internal.ads.zzbpa
import com.google.android.gms.internal.ads.zzbsn
import com.google.android.gms.internal.ads.zzbst
import com.google.android.gms.internal.ads.b_2

/**
 * Google Mobile Ads SDK code that R8 inlined into MainApplication.onCreate: the body of
 * MobileAds.initialize and the native AdLoader setup. Not built (the SDK is not served);
 * onCreate calls the SDK's public API instead.
 */
private fun MainApplication.inlinedMobileAds(nativeAdUnit: String) {
        val adsContext: Context? = applicationContext
        val adsInitializer = AdsInitializer.getInstance()
        run initialization@{
            // Checking and setting initializing under one lock lets only one caller go on to
            // initialize; any other caller skips to the loader setup.
            synchronized(adsInitializer.lock) {
                if (adsInitializer.initializing) {
                    return@initialization
                }
                if (adsInitializer.initialized) {
                    return@initialization
                }
                adsInitializer.initializing = true
            }
            if (adsContext == null) {
                throw IllegalArgumentException("Context cannot be null.")
            }
            synchronized(adsInitializer.settingManagerLock) {
                // A RemoteException while preparing the setting manager is only logged, and
                // initialization still goes on below.
                try {
                    adsInitializer.ensureSettingManager(adsContext)
                    adsInitializer.settingManager.setSettingsCallback(SettingsCallback(adsInitializer))
                    adsInitializer.settingManager.setAdapterProvider(zzbpa())
                } catch (e: RemoteException) {
                    AdLog.warn("MobileAdsSettingManager initialization failed", e)
                }
                zzbcl.zza(adsContext)
                // The background executor is used when the first flag and the zzkZ config flag are
                // both true; the secondary executor when only the second flag and zzkZ are true;
                // otherwise initializeSdk runs synchronously here.
                if (zzbej.zza.zze() as Boolean && AdConfig.instance.flags.zza(zzbcl.zzkZ) as Boolean) {
                    AdLog.info("Initializing on bg thread")
                    ExecutorHolder.background.execute(InitRunnable(adsInitializer, adsContext, 0))
                } else if (zzbej.zzb.zze() as Boolean && AdConfig.instance.flags.zza(zzbcl.zzkZ) as Boolean) {
                    ExecutorHolder.secondary.execute(InitRunnable(adsInitializer, adsContext, 1))
                } else {
                    AdLog.info("Initializing on calling thread")
                    adsInitializer.initializeSdk(adsContext)
                }
            }
        }

        val adRequest =
            zzbpa()
        val nativeAdLoader = AdLoaderBuilder(
            AdSettings.instance.client,
            this,
            nativeAdUnit,
            adRequest
        ).create(
            this,
            false
        ) as NativeAdLoader
        try {
            // If the listener can't be added, this is only logged and the loader is still built.
            nativeAdLoader.addNativeAdListener(zzbst(MediaListener(20)))
        } catch (e: RemoteException) {
            AdLog.warn("Failed to add google native ad listener", e)
        }
        // If build throws, the wrapper gets an EmptyAdSource instead, so loadAd below still has a
        // loader to call.
        val adLoader: AdLoaderWrapper = try {
            AdLoaderWrapper(this, nativeAdLoader.build())
        } catch (e: RemoteException) {
            AdLog.error("Failed to build AdLoader.", e)
            AdLoaderWrapper(this, EmptyAdSource(EmptyAdCallback()))
        }

        // The request adds one test device id before it is wrapped and loaded.
        val adRequest1 = AdRequestBuilder()
        adRequest1.testDevices.add("B3EEABB8EE11C2BE770B684D95219ECB")

        adLoader.loadAd(AdRequestWrapper(adRequest1))
}
