/*
 * Prepares the process when the app starts: onCreate stores the singleton, registers a
 * notification channel on API 26 and later, starts the ads SDK and Firebase, and requests the push
 * token only while the matching preference flags are unset. It then creates a private log folder,
 * points Logger2 at it, queues one background task and loads a native ad. setupBillingLifecycle
 * runs last, attaching the rule repository and billing client to the process lifecycle and hooking
 * Braze into push events and activity callbacks. The lateinit fields, sharedPrefs and
 * externalScope among them, must be set before onCreate reads them, or Kotlin throws on access.
 */
package com.lorlevex.news

import schedule.ScheduleState
import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import com.braze.Braze
import com.braze.BrazeActivityLifecycleCallbackListener
import com.braze.support.BrazeLogger
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.nativead.NativeAd
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.pipa.server.RuleRepository
import app.util2.AppUtils
import app.core.dispatch.TypedDispatcher
import app.core.RuleRefreshObserver
import app.offer2.PipaAnalytics
import app.player.internal.TaskRunnable
import app.player.internal.PlayerHolder
import app.player.internal.NotificationHelper
import app.account3.AccountRepository
import app.remote.DeviceService
import app.braze.PushReceivedListener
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
        /**
         * instance holds the Application, which lives as long as the process, so keeping it in a
         * static field does not outlive any screen.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var instance: MainApplication
        var appInitializer: PipaAnalytics? = null

        var nativeAd: NativeAd? = null
        val TAG = MainApplication::class.java.simpleName
        /**
         * A single thread runs queued tasks one at a time, in the order they were submitted.
         */
        val backgroundExecutor = Executors.newSingleThreadExecutor()
    }

    override fun onCreate() {
        super.onCreate()

        PlayerHolder.activityClass = HomeActivity::class.java
        // Set right after super.onCreate so anything later in startup can read
        // MainApplication.instance; reading it before this point throws because it is lateinit.
        instance = this

        // Notification channels exist only from API 26; creating a channel with an id that is
        // already registered adds no second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Create the NotificationChannel
            val name = getString(R.string.channel_name)
            val descriptionText = getString(R.string.channel_description)
            ScheduleState.prepare()
            val mChannel = NotificationHelper.createChannel(packageName, name)
            mChannel.description = descriptionText
            // Register the channel with the system.
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(mChannel)
        }

        // Initialize the ads SDK once; later calls while it is starting or started do nothing
        MobileAds.initialize(applicationContext)

        appInitializer = PipaAnalytics
        PipaAnalytics.host = "www.newsapp.example"
        if (appInitializer != null) {
            PipaAnalytics.appHolder = TypedDispatcher(this, 23)
        }


        FirebaseApp.initializeApp(this)

        try {
            // The token arrives asynchronously, so FcmTokenListener gets it in its completion
            // callback; once the flag is true, later launches skip the request and only log the
            // stored values.
            if (!sharedPrefs.prefs.getBoolean("fcm_token_uploaded_v2", false)) {
                FirebaseMessaging.getInstance().token.addOnCompleteListener(FcmTokenListener(this, 0))
            } else {
                // SharedPreferences.getString is typed as nullable from Kotlin, so the elvis turns
                // a missing value into an empty string.
                val device_id = sharedPrefs.prefs.getString("device_id_v2", "") ?: ""
                val fcmToken = sharedPrefs.prefs.getString("fcm_token", "") ?: ""
                // Only log whether a token is stored, never the token itself
                Logger2.log("MainApplication", "deviceId: $device_id  fcmToken: " + if (fcmToken.isEmpty()) "" else "***")
            }

            // A second, separate flag controls another upload of the same token through a listener
            // created with 1 instead of 0.
            if (!sharedPrefs.prefs.getBoolean("fcm_token_adjust_uploaded", false)) {
                FirebaseMessaging.getInstance().token.addOnCompleteListener(FcmTokenListener(this, 1))
            }

            // The default of true makes a missing key count as the first launch; the flag is
            // cleared before the event is sent, so a failed send is not retried on the next
            // launch.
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

            // Any exception in the token or first-launch steps is only logged, so the rest of
            // startup still runs.
            Log.e(TAG, "" + e.message)

        }

        val context = this.applicationContext

        // filesDir is app-private storage; mkdirs also creates the parent enapp folder when it is
        // missing.
        val logDir = File(context.filesDir, "enapp/logs")
        if (!logDir.exists()) {
            logDir.mkdirs()
        }

        // Set up Logger2
        val logConfig = LogConfig(this)
        logConfig.mode = 1
        VendorFilterUtil()
        logConfig.logDir = logDir.absolutePath
        // Example: a label given as a string resource has labelRes > 0 and is loaded from it; a
        // literal label in the manifest gives labelRes 0 and uses nonLocalizedLabel; with neither,
        // the name is "App".
        if (TextUtils.isEmpty(logConfig.appName)) {
            // Fall back to the application label, then to a fixed name
            val configContext = logConfig.context
            val applicationInfo: ApplicationInfo = configContext.applicationInfo
            val labelRes = applicationInfo.labelRes
            logConfig.appName = if (labelRes > 0) configContext.getString(labelRes)
            else if (!TextUtils.isEmpty(applicationInfo.nonLocalizedLabel)) applicationInfo.nonLocalizedLabel.toString()
            else "App"
        }
        // The writer is set before enabled turns true, so the first log line below already has
        // somewhere to go.
        Logger2.writer = DownloadOption(logConfig, 29)
        Logger2.enabled = true

        val userAgent = AppUtils.buildUserAgent(applicationContext)
        Logger2.log("NEWSAPP.EN", "Starting log: $userAgent")
        // Queued after Logger2 is enabled, so the task's log calls are written too.
        backgroundExecutor.execute(TaskRunnable(this,15))

        val nativeAdUnit =
            this.resources.getString(R.string.google_native_ad_unit)
        // forNativeAd registers MediaListener to receive the native ad once loading succeeds.
        val adLoader = AdLoader.Builder(this, nativeAdUnit).forNativeAd(MediaListener(20)).build()

        // Set before loadAd so the request made below already uses this configuration.
        MobileAds.setRequestConfiguration(
            RequestConfiguration.Builder().setTestDeviceIds(listOf("B3EEABB8EE11C2BE770B684D95219ECB")).build())

        adLoader.loadAd(AdRequest.Builder().build())

        setupBillingLifecycle()

    } // onCreate


    private fun setupBillingLifecycle() {
        val lifecycleOwner = ProcessLifecycleOwner.get()
        // ProcessLifecycleOwner reports app-wide foreground and background changes, not those of a
        // single activity.
        lifecycleOwner.lifecycle.addObserver(
            RuleRefreshObserver(ymkSubsRepository)
        )
        lifecycleOwner.lifecycle.addObserver(billingClientLifecycle)

        BrazeLogger.logLevel = Log.VERBOSE

        val braze = Braze.getInstance(this)

        braze.subscribeToPushNotificationEvents(
            PushReceivedListener(braze)
        )

        // Lets Braze see every activity start and stop.
        registerActivityLifecycleCallbacks(BrazeActivityLifecycleCallbackListener())

        // Set custom BrazeNotificationFactory
        Braze.customBrazeNotificationFactory = BrazeNotificationFactory(this)

        // The sync runs off the main thread; startup does not wait for it to finish.
        externalScope.launch(ioDispatcher) {
            BrazeUserSyncAction(this@MainApplication, null).invoke()
        }

    }

}
