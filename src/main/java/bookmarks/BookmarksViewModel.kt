package bookmarks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.X_2
import app.db.PostAuthorCache
import app.db.StateObserver
import app.account3.AccountRepository

class BookmarksViewModel(
    bookmarkDao: PostAuthorCache,
    accountRepository: AccountRepository,
) : ViewModel() {
    val bookmarkDao = bookmarkDao

    /**
     * Bookmarks derive from the active account flow, so they follow account changes.
     */
    val bookmarks = X_2.k(X_2.a(accountRepository.activeAccountFlow()), StateObserver(this, 4))
}
