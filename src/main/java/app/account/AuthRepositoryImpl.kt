package app.account

import app.coroutines2.ContinuationDispatcher
import app.remote.AccountService

/**
 * Supplies authApi and ioDispatcher to the loginSuspend extension.
 */
class AuthRepositoryImpl(
    val authApi: AccountService,
    val ioDispatcher: ContinuationDispatcher,
) : AuthRepository
