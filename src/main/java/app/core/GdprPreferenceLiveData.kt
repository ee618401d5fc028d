package app.core

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import app.subscription.ConsentPrefsListener

/**
 * Holds the stored "show GDPR dialog" flag and follows its changes while active.
 */
class GdprPreferenceLiveData(val prefs : SharedPreferences ) : LiveData<Boolean>() {
     val key = "pref_show_gdpr_dialog"
     val defaultValue: Boolean? = false
     val listener = ConsentPrefsListener(this)

    public override fun onActive() {
        // Reads the stored flag, false when the key is absent, before registering, so a value is
        // set before any change arrives.
        setValue( prefs.getBoolean( key, defaultValue!! ) )
        prefs.registerOnSharedPreferenceChangeListener( listener )
    }

    public override fun onInactive() {
        prefs.unregisterOnSharedPreferenceChangeListener( listener )
    }

    /** Sets the flag read back from the preferences after a change. */
    fun update(value: Boolean) {
        setValue(value)
    }
}
