package app.location

import Y7.l_2
import Y7.q_2
import androidx.lifecycle.K_2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.X_2
import app.core.SettingsStore
import app.remote.EpochBaseApi
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

class GeographyViewModel(
    val prefs: SettingsStore,
    val epochBaseAPI: EpochBaseApi,
    val ioDispatcher: CoroutineDispatcher,
    val externalScope: CoroutineScope,
) : ViewModel() {

    val siteUrl: K_2<Any?>

    val countryCode: K_2<Any?>

    init {
        // The resulting LiveData is not kept.
        X_2.a(l_2.e(q_2(prefs.dataStore.data, PreferenceSeeder(PreferenceSeeder.LOCALE))))
        val dataStore = prefs.dataStore
        // Field index 0 goes to both PreferenceFieldFlow and PreferenceResultFlow and pairs with
        // the SITE_URL fallback.
        siteUrl = X_2.e(
            X_2.a(
                l_2.e(
                    PreferenceResultFlow(
                        q_2(PreferenceFieldFlow(dataStore.data, 0), PreferenceSeeder(PreferenceSeeder.SITE_URL)),
                        0,
                    ),
                ),
            ),
        )
        // Field index 1 is used twice and must match in both places. These indices are field
        // selectors, not PreferenceSeeder constants.
        countryCode = X_2.e(
            X_2.a(
                l_2.e(
                    PreferenceResultFlow(
                        q_2(PreferenceFieldFlow(dataStore.data, 1), PreferenceSeeder(PreferenceSeeder.COUNTRY_CODE)),
                        1,
                    ),
                ),
            ),
        )
    }
}
