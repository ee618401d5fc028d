/*
 * Declares the auth repository implementation, built from an account service and an IO dispatcher.
 */
package app.account

import app.remote.AccountService
import kotlinx.coroutines.CoroutineDispatcher

class AuthRepositoryImpl(
    val authApi: AccountService,
    val ioDispatcher: CoroutineDispatcher,
) : AuthRepository
