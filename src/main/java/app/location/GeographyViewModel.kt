package app.location

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import app.core.SettingsStore
import app.proto.DefaultRequest
import app.remote.PasswordService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class GeographyViewModel(
    val prefs: SettingsStore,
    val epochBaseAPI: PasswordService,
    val ioDispatcher: CoroutineDispatcher,
    val externalScope: CoroutineScope,
) : ViewModel() {

    val siteUrl: LiveData<Any?>

    val countryCode: LiveData<Any?>

    init {
        // The resulting LiveData is not kept.
        val settings: Flow<Any?> = prefs.dataStore.data
        settings.catch(PreferenceSeeder(PreferenceSeeder.LOCALE)).asLiveData()
        val dataStore = prefs.dataStore
        // siteUrl reads the domain and countryCode the country, each falling back to its seeder
        // value when reading the store fails.
        siteUrl = dataStore.data.map<DefaultRequest, Any?> { it.domain }
            .catch(PreferenceSeeder(PreferenceSeeder.SITE_URL)).asLiveData().distinctUntilChanged()
        countryCode = dataStore.data.map<DefaultRequest, Any?> { it.country }
            .catch(PreferenceSeeder(PreferenceSeeder.COUNTRY_CODE)).asLiveData().distinctUntilChanged()
    }

    /** Asks the server where the device is and stores the answer in the settings store. */
    fun fetchGeographyInfo() {
        externalScope.launch(ioDispatcher) { FetchGeographyJob(this@GeographyViewModel).run() }
    }
}
