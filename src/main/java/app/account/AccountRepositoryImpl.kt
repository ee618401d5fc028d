/*
 * Declares the account repository implementation, which receives a post database, two DAOs, a
 * preferences writer and an IO dispatcher at construction.
 */
package app.account

import app.core.PrefsWriter
import app.db.AccountDao
import app.db.ArticleDao
import com.lorlevex.news.db.PostDatabase
import kotlinx.coroutines.CoroutineDispatcher

class AccountRepositoryImpl(
    val database: PostDatabase,
    val accountDao: AccountDao,
    val playSubscriptionDao: ArticleDao,
    val sharedPrefs: PrefsWriter,
    val ioDispatcher: CoroutineDispatcher,
) : AccountRepository
