package app.db

import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import java.util.UUID

/**
 * Identifiers and network facts of this device, for the user agent and the support report.
 */
object DeviceInfo2 {
    /**
     * The app's own device id: generated once as a UUID without dashes and kept as device_id_v2
     * in the app preferences, where MainApplication reads it too.
     */
    @JvmStatic
    fun getDeviceId(context: Context): String {
        val prefs = context.getSharedPreferences("EETNewsAppPrefs", 0)
        return prefs.getString("device_id_v2", "").takeUnless { it.isNullOrEmpty() }
            ?: UUID.randomUUID().toString().replace("-", "").also { prefs.edit().putString("device_id_v2", it).apply() }
    }

    @JvmStatic
    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()

    @JvmStatic
    fun getCountry(context: Context): String =
        context.getSystemService(TelephonyManager::class.java)?.networkCountryIso.orEmpty()

    /** Settings rows: 3 rates the app in the store, 2 opens support (the report-a-bug screen). */
    @JvmStatic
    fun open(activity: android.app.Activity?, page: Int) {
        activity?.startActivity(if (page == 3) android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + activity.packageName))
            else android.content.Intent(activity, com.lorlevex.news.features.setting.ReportBugActivity::class.java))
    }

    @JvmStatic
    fun getCarrier(context: Context): String =
        context.getSystemService(TelephonyManager::class.java)?.networkOperatorName.orEmpty()
}
