package app.account

import app.coroutines2.ContinuationDispatcher
import app.core.PrefsWriter
import app.db.AccountDao
import app.db.ArticleDao
import com.lorlevex.news.db.PostDatabase

/**
 * Holds the database, DAOs, preference writer and dispatcher, and adds no members beyond
 * AccountRepository.
 */
class AccountRepositoryImpl(
    val db: PostDatabase,
    val accountDao: AccountDao,
    val playSubscriptionDao: ArticleDao,
    val sharedPrefs: PrefsWriter,
    val ioDispatcher: ContinuationDispatcher,
) : AccountRepository
