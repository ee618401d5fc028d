package app.subscription

import app.account.SettingsViewModel
import app.account3.ResultCallback

/**
 * Hears the end of the subscription refresh a login starts (kind 3): once the count arrives, the
 * "pending_subs_refresh" flag the login set is cleared.
 */
class SubscriptionStatusCallback(private val viewModel: SettingsViewModel, private val kind: Int) : ResultCallback {
    override fun onResult(result: Int?) {
        viewModel.sharedPrefs.saveBoolean("pending_subs_refresh", false)
    }
}
