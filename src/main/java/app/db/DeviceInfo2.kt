package app.db

import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import java.util.UUID

/** Device identity and network details sent in the User-Agent and bug reports. */
object DeviceInfo2 {
    /** The "device_id_v2" id in the app prefs, a UUID without dashes, made and stored on first use. */
    @JvmStatic
    fun getDeviceId(context: Context): String {
        val prefs = context.getSharedPreferences("EETNewsAppPrefs", 0)
        var deviceId = prefs.getString("device_id_v2", "") ?: ""
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString().replace("-", "")
            prefs.edit().putString("device_id_v2", deviceId).apply()
        }
        return deviceId
    }

    @JvmStatic
    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    @JvmStatic
    fun getCountry(context: Context): String =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkCountryIso ?: ""

    @JvmStatic
    fun getCarrier(context: Context): String =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName ?: ""
}
