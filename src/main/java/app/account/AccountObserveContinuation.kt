package app.account

import app.offer2.PipaAnalytics
import kotlinx.coroutines.CoroutineScope

class AccountObserveContinuation(
    private val viewModel: SettingsViewModel,
) : suspend (CoroutineScope) -> Unit {

    /**
     * The PipaAnalytics cache is cleared only after restoreSubscriptionsFromDevice returns; if the refresh
     * throws, the clear is skipped.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.accountRepository.restoreSubscriptionsFromDevice()
        PipaAnalytics.clearCache()
    }
}
