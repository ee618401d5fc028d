/*
 * The init block runs once, on first access to the object. isAtLeastVanillaIceCream reports true
 * on API 35 and later, or on an API 34 preview build whose codename sorts at or after
 * VanillaIceCream.
 */
package compat

import android.os.Build
import I.e_2
import java.util.Locale

object VersionUtils {

    init {
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= 30) {
            e_2.e(30)
        }
        if (sdkInt >= 30) {
            e_2.e(31)
        }
        if (sdkInt >= 30) {
            e_2.e(33)
        }
        if (sdkInt >= 30) {
            e_2.e(1000000)
        }
    }

    fun isAtLeastVanillaIceCream(): Boolean {
        // Example: SDK 34 with CODENAME "REL" gives false. SDK 34 with codename "VanillaIceCream"
        // compares equal after uppercasing, so it gives true.
        return Build.VERSION.SDK_INT >= 35 || Build.VERSION.SDK_INT >= 34 && "REL" != Build.VERSION.CODENAME && Build.VERSION.CODENAME.uppercase(Locale.ROOT).compareTo("VanillaIceCream".uppercase(Locale.ROOT)) >= 0
    }
}
