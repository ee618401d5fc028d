package app.core

import com.braze.Braze
import com.lorlevex.news.MainApplication
import kotlin.coroutines.Continuation

/**
 * Identifies a logged-in user to Braze by account id and email. Logged-out or missing accounts
 * leave Braze's user as it is.
 */
class BrazeUserSyncAction(val app: MainApplication, val continuation: Continuation<Unit>?) {
    suspend fun invoke() {
        val account = app.accountRepository.loadLocalAccount()
        if (account != null && account.loggedIn) {
            val braze = Braze.getInstance(app)
            braze.changeUser(account.id.toString())
            braze.currentUser?.setEmail(account.email)
        }
    }
}
