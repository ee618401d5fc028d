package app.core

import com.lorlevex.news.MainApplication
import kotlin.coroutines.Continuation

/**
 * Sends the first-open event with the device id and the user's display name. It blocks on the
 * network, so it runs off the main thread.
 */
class UserNameEventSender(val app: MainApplication, val continuation: Continuation<Unit>?) {
    suspend fun invoke() {
        val repository = app.accountRepository
        val name = repository.getDisplayName(repository.loadLocalAccount())
        app.analyticsHelper.trackBaseEvent(repository.getDefaultName(), name)
    }
}
