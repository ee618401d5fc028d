/*
 * Exposes the active account's bookmarked articles as LiveData. Each account emitted by the
 * repository flow is turned, through switchMap, into a new source built by StateObserver.
 * switchMap stops observing the previous source whenever the account changes.
 */
package bookmarks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import database.migrations.ArticleItem
import app.db.PostBookmarkDao
import app.db.StateObserver
import app.account3.AccountRepository

class BookmarksViewModel(
    bookmarkDao: PostBookmarkDao,
    accountRepository: AccountRepository,
) : ViewModel() {
    val bookmarkDao = bookmarkDao

    val bookmarks = accountRepository.activeAccountFlow().asLiveData().switchMap { StateObserver(this, 4)(it) as LiveData<List<ArticleItem>>? }
}
