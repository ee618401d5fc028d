/*
 * Holds static helpers that build text for the app: a user agent string, short counts and byte
 * sizes, share intents, HTML to Spanned conversion, and a multi-line device report. Each helper
 * lives in the companion object and takes all its input as parameters, so the helpers share no
 * state and need no call order. The one side effect is in uploadFcmToken, which saves the token in
 * shared preferences and then queues a remote registration call. The device report reuses
 * formatBytes for its storage and memory lines.
 */
package app.util2

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.StatFs
import android.os.SystemClock
import android.os.storage.StorageManager
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.util.Log
import app.db.DeviceInfo2
import logging.Logger2
import org.jsoup.Jsoup
import app.core.PrefsWriter
import app.remote.DeviceService
import app.callbacks2.MultiTypeCallback
import java.io.IOException
import java.io.InputStream
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Arrays
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import kotlin.text.Charsets

abstract class AppUtils {
    constructor() {
        ConcurrentHashMap<Any, Any>()
    }

    constructor(i: Int)

    companion object {
        const val CODE_ONE = 0
        const val CODE_TWO = 0
        const val CODE_THREE = 0
        const val CODE_FOUR = 0

        @JvmStatic
        fun buildUserAgent(context: Context): String {
            val locale = Locale.US
            // Locale.US fixes how the format itself is applied. Locale.getDefault().language still
            // fills the last slot, so the string ends with the user's language code. The device
            // type is chosen by a whole-string match of Build.DEVICE: a value that begins with
            // "cheets_" or ends with "_cheets" gives "ChromeBook", and any other value gives
            // "PhoneOrTablet".
            return String.format(locale, " %s/%s (Android %s; %s; %s %s; %s; %s)",
                context.packageName, "1.5.7",
                Build.VERSION.RELEASE, Build.MODEL, Build.BRAND, Build.DEVICE,
                if (Build.DEVICE != null && Build.DEVICE.matches(Regex(".+_cheets|cheets_.+"))) "ChromeBook" else "PhoneOrTablet",
                Locale.getDefault().language)
        }

        @JvmStatic
        fun parseIdFromUrl(url: String): Long {
            // Only a "?" after the first character starts a query. A url that begins with "?" is
            // kept whole.
            val indexOf = url.indexOf("?")
            val path = if (indexOf > 0) url.substring(0, indexOf) else url
            return path.substring(path.lastIndexOf("_") + 1, path.length - ".html".length).toLong()
        }

        @JvmStatic
        fun uploadFcmToken(aiTestWebService: DeviceService, deviceId: String, context: Context, fcmToken: String?,
                           sharedPrefs: PrefsWriter
        ) {
            // A null or empty token returns at once, with no preference write and no network call.
            if (fcmToken == null || fcmToken.length == 0) {
                return
            }
            // The token is registered only if it has at least 10 characters and the synchronous
            // commit() reports that it was saved. The registration call is queued with enqueue, so
            // its result arrives later in MultiTypeCallback and not in this method.
            if (fcmToken.length >= 10 && context.getSharedPreferences("EETNewsAppPrefs", 0).edit().putString("fcm_token", fcmToken).commit()) {
                Logger2.debug("Utils", "uploadFCMToken -- deviceId: " + deviceId)
                aiTestWebService.registerDeviceToken(deviceId, deviceId, fcmToken, "YOUR_APP_ID", "fcm")
                    .enqueue(MultiTypeCallback(sharedPrefs, 7))
            }
        }

        @JvmStatic
        fun formatCount(i: Int): String {
            // RoundingMode.DOWN cuts off extra digits instead of rounding them, so 1999 gives
            // "1.9K" and not "2K".
            val decimalFormat = DecimalFormat("0.0")
            decimalFormat.roundingMode = RoundingMode.DOWN
            val string: String
            // Each range divides by its unit and keeps one decimal: 2,500,000 gives "2.5M". From
            // ten million up, the millions are whole numbers, so 15,000,000 gives "15M".
            if (i < 1000) {
                string = java.lang.Integer.toString(i)
            } else if (i < 1000000) {
                val format = decimalFormat.format((i.toFloat() / 1000.toFloat()) as Float)
                string = "" + format + "K"
            } else if (i < 10000000) {
                val format = decimalFormat.format((i.toFloat() / 1000000.toFloat()) as Float)
                string = "" + format + "M"
            } else if (i < 1000000000) {
                string = "" + ((i / 1000000) as Int) + "M"
            } else if (i < 10000000000L) {
                // Int.MAX_VALUE, 2,147,483,647, lands in this range and gives "2.1B".
                val format = decimalFormat.format((i.toDouble() / 1.0E9) as Double)
                string = "" + format + "B"
            } else {
                string = "" + ((i / 1000000000) as Int) + "B"
            }
            // A trailing decimal separator and zero is dropped, so 1000 gives "1K" and 10000 gives "10K".
            val zeroSuffix = "" + decimalFormat.decimalFormatSymbols.decimalSeparator + "0"
            return if (string.contains(zeroSuffix)) string.replace(zeroSuffix, "") else string
        }

        @JvmStatic
        fun formatBytes(j: Long): String {
            val unit: String
            // Each step divides by 1024. The largest unit whose value is strictly greater than 1
            // is chosen, so exactly 1024 bytes gives "1024.00 Bytes" and 1536 gives "1.50 KB".
            val d = j.toDouble()
            val d2 = d / 1024.0
            val d3 = d2 / 1024.0
            val d4 = d3 / 1024.0
            val d5 = d4 / 1024.0
            // DecimalFormat uses the default locale, so the decimal separator can be a comma. A
            // negative input such as -1 falls through to "-1.00 Bytes".
            val decimalFormat = DecimalFormat("0.00")
            val sb = StringBuilder()
            if (d5 > 1.0) {
                sb.append(decimalFormat.format(d5))
                unit = " TB"
            } else if (d4 > 1.0) {
                sb.append(decimalFormat.format(d4))
                unit = " GB"
            } else if (d3 > 1.0) {
                sb.append(decimalFormat.format(d3))
                unit = " MB"
            } else if (d2 > 1.0) {
                sb.append(decimalFormat.format(d2))
                unit = " KB"
            } else {
                sb.append(decimalFormat.format(d))
                unit = " Bytes"
            }
            sb.append(unit)
            return java.lang.String.valueOf(sb)
        }

        @JvmStatic
        fun createShareIntent(title: String, url: String): Intent {
            val intent = Intent("android.intent.action.SEND")
            intent.setType("text/plain")
            val valueOf = url.replace("https://www.newsapp.example", "https://www.newsapp.example")
            val sb = StringBuilder()
            // Jsoup.parse(...).text() removes HTML tags and decodes entities. The body text is the
            // plain title, a newline and the plain url, while the subject keeps the raw title.
            sb.append(Jsoup.parse(title).text())
            sb.append("\n")
            sb.append(Jsoup.parse(valueOf).text())
            intent.putExtra("android.intent.extra.TEXT", java.lang.String.valueOf(sb))
            intent.putExtra("android.intent.extra.SUBJECT", title)
            return intent
        }

        @JvmStatic
        fun trimToDomain(str: String?): String? {
            // A null string, or one without the marker, is returned unchanged.
            if (str == null || !str.contains("lorlevex")) {
                return str
            }
            // The result starts at the first occurrence of the marker and runs to the end of the
            // string.
            return str.substring(str.indexOf("lorlevex"))
        }

        @JvmStatic
        fun readAssetText(context: Context, fileName: String): String? {
            val open: InputStream
            try {
                open = context.assets.open(fileName)
                // The buffer size comes from available(), and a single read fills it before the
                // bytes are decoded as UTF-8. Any IOException is logged and gives null.
                val bArr = ByteArray(open.available())
                open.read(bArr)
                open.close()
                return String(bArr, Charsets.UTF_8)
            } catch (unused: IOException) {
                Log.e("Utils", "Error opening asset " + fileName)
                return null
            }
        }

        @JvmStatic
        fun fromHtmlSafe(str: String?): Spanned {
            // Null gives an empty SpannableString, never null. API 24 and later pass
            // FROM_HTML_MODE_LEGACY, and older versions use the one-argument fromHtml.
            return if (str == null) SpannableString("") else if (Build.VERSION.SDK_INT >= 24) {
                Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY)
            } else Html.fromHtml(str)
        }

        @JvmStatic
        fun buildDeviceInfo(context: Context, newLine: String?): String {
            // Each entry is a label and a value followed by the caller's newLine string. An empty
            // string runs the entries together, and a null newLine appends the text "null".
            val sb = StringBuilder("Device Info\nRELEASE: ")
            sb.append(Build.VERSION.RELEASE)
            sb.append(newLine)
            sb.append("DEVICE: ")
            sb.append(Build.DEVICE)
            sb.append(newLine)
            sb.append("MODEL: ")
            sb.append(Build.MODEL)
            sb.append(newLine)
            sb.append("PRODUCT: ")
            sb.append(Build.PRODUCT)
            sb.append(newLine)
            sb.append("BRAND: ")
            sb.append(Build.BRAND)
            sb.append(newLine)
            sb.append("DISPLAY: ")
            sb.append(Build.DISPLAY)
            sb.append(newLine)
            sb.append("HARDWARE: ")
            sb.append(Build.HARDWARE)
            sb.append(newLine)
            sb.append("ID: ")
            sb.append(Build.ID)
            sb.append(newLine)
            sb.append("MANUFACTURER: ")
            sb.append(Build.MANUFACTURER)
            sb.append(newLine)
            sb.append("Country: ")
            sb.append(DeviceInfo2.getCountry(context))
            sb.append(newLine)
            sb.append("Carrier: ")
            sb.append(DeviceInfo2.getCarrier(context))
            sb.append(newLine)
            sb.append("Storage: ")
            // -1 marks that no storage figure has been found yet. If both lookups below fail, the
            // report shows "-1.00 Bytes".
            var availableBytes: Long = -1
            try {
                try {
                // On API 26 and later, the free space is first asked from StorageManager for the
                // volume that holds the app's external files directory. The directory is created
                // first so that getUuidForPath can resolve it.
                if (Build.VERSION.SDK_INT >= 26) {
                    val storageManager = context.getSystemService("storage") as StorageManager
                    val externalFilesDir = context.getExternalFilesDir(null)
                    if (externalFilesDir != null && !externalFilesDir.exists()) {
                        externalFilesDir.mkdirs()
                    }
                    val uuid = if (externalFilesDir != null) storageManager.getUuidForPath(externalFilesDir) else null
                    if (uuid != null) {
                        availableBytes = storageManager.getAllocatableBytes(uuid)
                    }
                }
                } catch (unused0: Exception) {
                }
                // A result of zero or less, or a lookup that was skipped, switches to StatFs.
                // StatFs gives free space as available blocks times block size.
                if (availableBytes <= 0) {
                    val externalFilesDir2 = context.getExternalFilesDir(null)
                    if (externalFilesDir2 != null && !externalFilesDir2.exists()) {
                        externalFilesDir2.mkdirs()
                    }
                    if (externalFilesDir2 != null) {
                        val statFs = StatFs(externalFilesDir2.path)
                        availableBytes = statFs.availableBlocksLong * statFs.blockSizeLong
                    }
                }
            } catch (unused: Exception) {
            }
            sb.append(formatBytes(availableBytes))
            sb.append(newLine)
            sb.append("HOST: ")
            sb.append(Build.HOST)
            // Current wall time minus the time since boot gives the boot moment in epoch
            // milliseconds. For example, 1,000,000 minus 400,000 gives 600,000.
            sb.append("Boot Time:" + (System.currentTimeMillis() - SystemClock.elapsedRealtime()))
            sb.append(newLine)
            sb.append("CPU_ABI: " + java.util.Arrays.toString(Build.SUPPORTED_ABIS))
            // The memory, app version and launcher lines are each optional. A failure drops that
            // line and its leading newLine, and the report goes on.
            try {
                val activityManager = context.getSystemService("activity") as ActivityManager
                val memoryInfo = ActivityManager.MemoryInfo()
                activityManager.getMemoryInfo(memoryInfo)
                val memoryInfo2 = formatBytes(memoryInfo.totalMem)
                sb.append(newLine)
                sb.append("Total Memory: ")
                sb.append(memoryInfo2)
            } catch (unused2: Exception) {
            }
            sb.append(newLine)
            sb.append("Language:")
            sb.append(Locale.getDefault().language)
            sb.append(newLine)
            sb.append("TimeZone:")
            sb.append(TimeZone.getDefault().id)
            try {
                // This reads the app's own package info. NameNotFoundException is printed, and the
                // version line is left out.
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                sb.append(newLine)
                sb.append("App version: ")
                sb.append(packageInfo.versionName)
                sb.append(" ")
                sb.append(packageInfo.versionCode)
            } catch (unused3: PackageManager.NameNotFoundException) {
                unused3.printStackTrace()
            }
            val packageManager = context.packageManager
            // Resolving a MAIN/HOME intent finds the launcher app. Its version is added only when
            // its package info can be read.
            val intent = Intent("android.intent.action.MAIN")
            intent.addCategory("android.intent.category.HOME")
            val resolveActivity = packageManager.resolveActivity(intent, 65536)
            if (resolveActivity != null) {
                val str = resolveActivity.activityInfo.packageName
                var packageInfo2: PackageInfo? = null
                try {
                    packageInfo2 = packageManager.getPackageInfo(str, 1)
                } catch (unused4: Exception) {
                }
                sb.append(newLine)
                sb.append("Launcher : ")
                sb.append(str)
                if (packageInfo2 != null) {
                    sb.append(" ")
                    sb.append(packageInfo2.versionCode)
                    sb.append("/")
                    sb.append(packageInfo2.versionName)
                }
            }
            return sb.toString()
        }
    }
}
