/*
 * Hilt-provided view model that exposes the active account as LiveData built from the account
 * repository's flow, and holds the repositories and preferences the settings screen reaches
 * through it.
 */
package app.account

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import app.core.PrefsWriter
import app.model.AccountEntity
import app.account3.AccountRepository
import app.account3.PlaySubsRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class SettingsViewModel @Inject constructor(
    val accountRepository: AccountRepository,
    val sharedPrefs: PrefsWriter,
    val subscriptionRepository: PlaySubsRepository
) : ViewModel() {

    private val state = MutableLiveData<Any?>()

    /**
     * asLiveData collects the flow only while an observer is active and keeps collecting for a
     * short timeout after the last one leaves, so a quick configuration change does not restart
     * the query.
     */
    val accountState: LiveData<AccountEntity?> =
        accountRepository.activeAccountFlow().asLiveData()
    val accountEvents = MutableLiveData<String>()

}
