package com.lorlevex.news

import schedule.ScheduleState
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
import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.Q_2
import com.braze.Braze
import com.braze.BrazeActivityLifecycleCallbackListener
import com.braze.support.BrazeLogger
import com.google.android.gms.internal.ads.zzbcl
import com.google.android.gms.internal.ads.zzbej
import com.google.android.gms.internal.ads.zzbpa
import com.google.android.gms.internal.ads.zzbsn
import com.google.android.gms.internal.ads.zzbst
import com.google.android.gms.internal.ads.b_2
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.pipa.server.RuleRepository
import app.util2.AppUtils
import app.core.dispatch.TypedDispatcher
import app.offer2.PipaAnalytics
import app.player.internal.TaskRunnable
import app.player.internal.PlayerHolder
import app.player.internal.NotificationHelper
import app.account3.AccountRepository
import app.remote.DeviceService
import app.braze.EventSubscriber
import app.core.BaseApplication
import app.core.FcmTokenListener
import app.core.BrazeUserSyncAction
import app.core.UserNameEventSender
import app.core.PrefsWriter
import app.core.AppsFlyerTracker
import app.billing.BillingClientManager
import media.MediaListener
import logging.Logger2
import download.DownloadOption
import vendor.VendorFilterUtil
import config.LogConfig
import notification.BrazeNotificationFactory
import java.io.File
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Application entry point. The lateinit fields must be assigned before onCreate reads them, or
 * access throws UninitializedPropertyAccessException. Only the sharedPrefs reads sit inside a
 * catch; externalScope, ioDispatcher, ymkSubsRepository and billingClientLifecycle are read
 * without one.
 */
class MainApplication : BaseApplication() {

    lateinit var billingClientLifecycle: BillingClientManager
    lateinit var analyticsHelper: AppsFlyerTracker
    lateinit var ioDispatcher: CoroutineDispatcher
    lateinit var externalScope: CoroutineScope
    lateinit var sharedPrefs: PrefsWriter

    lateinit var accountRepository
            : AccountRepository

    lateinit var ymkSubsRepository: RuleRepository

    lateinit var notificationHelper: DeviceService

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var instance: MainApplication
        var appInitializer: PipaAnalytics? = null

        lateinit var sharedPreferencesBridge: zzbsn
        val TAG = MainApplication::class.java.simpleName
        /**
         * Single thread, so submitted tasks run one at a time in submission order.
         */
        val backgroundExecutor = Executors.newSingleThreadExecutor()
    }

    override fun onCreate() {
        super.onCreate()

        PlayerHolder.playerClass = HomeActivity::class.java
        // Set right after super.onCreate, so every later step that reads instance finds this
        // object.
        instance = this

        // Notification channels exist only from API 26; createNotificationChannel is not available
        // below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Create the NotificationChannel
            val name = getString(R.string.channel_name)
            val descriptionText = getString(R.string.channel_description)
            ScheduleState.prepare()
            val mChannel = NotificationHelper.createChannel(packageName, name)
            mChannel.description = descriptionText
            // Register the channel with the system.
            val notificationManager = b_2.j(this) as NotificationManager
            notificationManager.createNotificationChannel(mChannel)
        }

        // Initialize the ads SDK once; later calls while it is starting or started do nothing
        val adsContext: Context? = applicationContext
        val adsInitializer = AdsInitializer.getInstance()
        // The label lets the early returns leave only the ads block, so the rest of onCreate still
        // runs.
        run initialization@{
            // The flags are checked and set under one lock so two callers cannot both start. The
            // lock is released before the slow setup.
            synchronized(adsInitializer.lock) {
                if (adsInitializer.initializing) {
                    return@initialization
                }
                if (adsInitializer.initialized) {
                    return@initialization
                }
                adsInitializer.initializing = true
            }
            // A null context throws here, which ends onCreate.
            if (adsContext == null) {
                throw IllegalArgumentException("Context cannot be null.")
            }
            synchronized(adsInitializer.settingManagerLock) {
                // A RemoteException is only logged, and initialization goes on below.
                try {
                    adsInitializer.ensureSettingManager(adsContext)
                    adsInitializer.settingManager.setSettingsCallback(SettingsCallback(adsInitializer))
                    adsInitializer.settingManager.setAdapterProvider(zzbpa())
                } catch (e: RemoteException) {
                    AdLog.warn("MobileAdsSettingManager initialization failed", e)
                }
                zzbcl.zza(adsContext)
                // There are three paths: the background executor, the secondary executor, or a
                // synchronous start on the calling thread. Both async paths also need the same
                // config flag.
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

        appInitializer = PipaAnalytics.instance
        PipaAnalytics.host = "www.newsapp.example"
        // The dispatcher is only set when an instance exists.
        if (appInitializer != null) {
            PipaAnalytics.dispatcher = TypedDispatcher(this, 23)
        }


        // Firebase must be initialized before FirebaseMessaging.getInstance() is called below.
        FirebaseApp.initializeApp(this)

        // Any exception here is logged and skipped, so logging, ads and billing setup still run.
        try {
            // Fetching the token is asynchronous, and the listener runs later.
            if (!sharedPrefs.prefs.getBoolean("fcm_token_uploaded_v2", false)) {
                FirebaseMessaging.getInstance().token.addOnCompleteListener(FcmTokenListener(this, 0))
            } else {
                val device_id = sharedPrefs.prefs.getString("device_id_v2", "") ?: ""
                val fcmToken = sharedPrefs.prefs.getString("fcm_token", "") ?: ""
                // Only log whether a token is stored, never the token itself
                Logger2.log("MainApplication", "deviceId: $device_id  fcmToken: " + if (fcmToken.isEmpty()) "" else "***")
            }

            // A separate flag lets this upload be tried again on its own until it is marked done.
            if (!sharedPrefs.prefs.getBoolean("fcm_token_adjust_uploaded", false)) {
                FirebaseMessaging.getInstance().token.addOnCompleteListener(FcmTokenListener(this, 1))
            }

            // A missing key counts as a first open. The flag is cleared before the event is
            // launched, so later starts never send it again, even if this send fails.
            var openAppFirst = sharedPrefs.prefs.getBoolean("FIRST_OPEN_APP", true)
            if (openAppFirst) {
                sharedPrefs.saveBoolean("FIRST_OPEN_APP", false)
            }

            if (openAppFirst) {
                externalScope.launch(Dispatchers.IO) {
                    UserNameEventSender(this@MainApplication, null).invoke()
                }
            }

        } catch (e: Exception) {

            Log.e(TAG, "" + e.message)

        }

        val context = this.applicationContext

        // mkdirs also creates missing parent directories.
        val logDir = File(context.filesDir, "enapp/logs")
        if (!logDir.exists()) {
            logDir.mkdirs()
        }

        // Set up Logger2
        val logConfig = LogConfig(this)
        logConfig.mode = 1
        VendorFilterUtil()
        logDir.absolutePath
        // The name falls back in order: label resource (labelRes 0 means none), then the
        // non-localized label, then "App".
        if (TextUtils.isEmpty(logConfig.appName as String?)) {
            // Fall back to the application label, then to a fixed name
            val configContext = logConfig.context as Context
            val applicationInfo: ApplicationInfo = configContext.applicationInfo
            val labelRes = applicationInfo.labelRes
            logConfig.appName = if (labelRes > 0) configContext.getString(labelRes)
            else if (!TextUtils.isEmpty(applicationInfo.nonLocalizedLabel)) applicationInfo.nonLocalizedLabel.toString()
            else "App"
        }
        // The writer is assigned before logging is enabled, so the first log line has a
        // destination.
        Logger2.writer = DownloadOption(logConfig, 29)
        Logger2.enabled = true

        val userAgent = AppUtils.buildUserAgent(applicationContext)
        Logger2.log("NEWSAPP.EN", "Starting log: $userAgent")
        backgroundExecutor.execute(TaskRunnable(this,15))

        val nativeAdUnit =
            this.resources.getString(R.string.google_native_ad_unit)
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
            nativeAdLoader.addNativeAdListener(zzbst(MediaListener(20)))
        } catch (e: RemoteException) {
            AdLog.warn("Failed to add google native ad listener", e)
        }
        // If the build fails, an empty ad source is used so loadAd below still has a loader.
        val adLoader: AdLoaderWrapper = try {
            AdLoaderWrapper(this, nativeAdLoader.build())
        } catch (e: RemoteException) {
            AdLog.error("Failed to build AdLoader.", e)
            AdLoaderWrapper(this, EmptyAdSource(EmptyAdCallback()))
        }

        val adRequest1 = AdRequestBuilder()
        adRequest1.testDevices.add("B3EEABB8EE11C2BE770B684D95219ECB")

        adLoader.loadAd(AdRequestWrapper(adRequest1))

        // Billing and Braze setup run last, after ads.
        setupBillingLifecycle()

    } // onCreate


    private fun setupBillingLifecycle() {
        val lifecycleOwner: Q_2 = Q_2.i
        lifecycleOwner.f.a(
            com.onetrust.otpublishers.headless.UI.Helper.a_2(ymkSubsRepository)
        )
        lifecycleOwner.f.a(billingClientLifecycle)

        BrazeLogger.setLogLevel(Log.VERBOSE)

        val braze = Braze.getInstance(this)

        braze.subscribeToPushNotificationEvents(
            EventSubscriber(braze, 3)
        )

        // Registered during onCreate so the listener sees every activity started afterwards.
        registerActivityLifecycleCallbacks(BrazeActivityLifecycleCallbackListener())

        // Set custom BrazeNotificationFactory
        Braze.setCustomBrazeNotificationFactory(BrazeNotificationFactory(this))

        // Runs on ioDispatcher, off the main thread, after onCreate returns.
        externalScope.launch(ioDispatcher) {
            BrazeUserSyncAction(this@MainApplication, null).invoke()
        }

    }

}
