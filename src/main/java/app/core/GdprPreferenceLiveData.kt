package app.core

import android.content.SharedPreferences
import androidx.lifecycle.G_2
import app.subscription.ConsentPrefsListener

/**
 * Holds the stored "show GDPR dialog" flag and follows its changes while active.
 */
class GdprPreferenceLiveData(val prefs : SharedPreferences ) : G_2<Boolean>() {
     val key = "pref_show_gdpr_dialog"
     val defaultValue: Boolean? = false
     val listener = ConsentPrefsListener(this)

    public override fun h() {
        // Reads the stored flag, false when the key is absent, before registering, so a value is
        // set before any change arrives.
        m( prefs.getBoolean( key, defaultValue!! ) )
        prefs.registerOnSharedPreferenceChangeListener( listener )
    }

    public override fun i() {
        prefs.unregisterOnSharedPreferenceChangeListener( listener )
    }
}
