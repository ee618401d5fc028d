/*
 * An OkHttp interceptor that sets the User-Agent header on every request. The value is built once
 * at construction from the app name, a constant code, the OS release, the model, brand and device,
 * the device type, locale, time zone and two device IDs.
 */
package app.useragent

import android.content.Context
import android.os.Build
import app.db.DeviceInfo2
import com.lorlevex.news.R
import okhttp3.Interceptor
import okhttp3.Response
import java.util.Locale
import java.util.TimeZone

class UserAgentInterceptor(context: Context, appName: String) : Interceptor {
    val userAgent: String
    /**
     * The header is set on a rebuilt copy of the request, and the chain proceeds with that copy.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(
                chain.request().newBuilder().header("User-Agent", userAgent).build()
        )
    }

    init {
        // Device names matching the cheets patterns count as ChromeBook. Otherwise the isTablet
        // resource picks Tablet or Phone.
        val deviceType: String =
                if (Build.DEVICE?.matches(Regex(".+_cheets|cheets_.+")) == true) "ChromeBook" else if (context.resources.getBoolean(R.bool.isTablet)) "Tablet" else "Phone"
        val locale: String = Locale.getDefault().language
        val timezone: String = TimeZone.getDefault().id
        val deviceId: String = DeviceInfo2.getDeviceId(context)
        val androidId: String = DeviceInfo2.getAndroidId(context)
        val userAgent = String.format(
                Locale.US,
                "%s/%s (Android %s; %s; %s %s; %s; %s; %s; %s %s)",
                appName,
                "1005070",
                Build.VERSION.RELEASE,
                Build.MODEL,
                Build.BRAND,
                Build.DEVICE,
                deviceType,
                locale,
                timezone,
                deviceId,
                androidId
        )
        val iso88591UserAgent = StringBuilder()
        for (element in userAgent) {
            // Don't allow any non-printable or unicode characters in the user-agent.
            val charCode = element.code
            // Keeps only printable ASCII from 0x20 to 0x7e. Any other character, such as an
            // accented letter in a model name, is dropped rather than replaced.
            if (charCode in 0x20 until 0x7f) iso88591UserAgent.append(element)
        }
        this.userAgent = iso88591UserAgent.toString()
    }
}
