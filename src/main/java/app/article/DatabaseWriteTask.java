/*
 * Runnable that makes one database write, with the kind chosen by which constructor built it. The
 * FeedViewModel constructor gives kind 0, which runs a prepared update or delete bound to page
 * index, user id and timestamp. The ActionLogger constructor gives kind 1, which inserts a
 * BookmarkEntity through the action-log DAO. Both kinds check the thread and wrap the write in a
 * transaction, so the task must run on a background thread.
 */
package app.article;

import androidx.lifecycle.ViewModel;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.category2.ActionLogger;
import app.db.FeedDao;
import app.db.PostBookmarkDao;
import app.db.BatchAdapter;
import app.db.PostStatement;
import app.model.AccountEntity;
import app.model.BookmarkEntity;
import com.lorlevex.news.db.PostDatabase_Impl;

public final class DatabaseWriteTask implements Runnable {
    public final int kind;
    public final int pageIndex;
    public final long timestamp;
    public final ViewModel source;

    /**
     * Kind 1 inserts a bookmark row for this page index and timestamp.
     */
    public DatabaseWriteTask(int pageIndex, long timestamp, ActionLogger recorder) {
        this.kind = 1;
        this.pageIndex = pageIndex;
        this.timestamp = timestamp;
        this.source = recorder;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                FeedViewModel viewModel = (FeedViewModel) this.source;
                PostBookmarkDao postAuthorCache = viewModel.repository.getCategoryDao();
                AccountEntity user = viewModel.userData;
                // With no user loaded, the statement binds user id 0.
                long userId = user != null ? user.getId() : 0;
                PostDatabase_Impl postDatabase = postAuthorCache.database;
                // Room's check fails on the main thread, so post this task to a background
                // executor.
                postDatabase.assertNotMainThread();
                PostStatement postStatement = new PostStatement(postDatabase, 5);
                SupportSQLiteStatement statement = postStatement.acquire();
                // Bound parameters 1 to 3 are page index, user id and timestamp, in that order.
                statement.bindLong(1, (long) this.pageIndex);
                statement.bindLong(2, userId);
                statement.bindLong(3, this.timestamp);
                try {
                    postDatabase.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        // The transaction is marked successful only after the statement returns,
                        // so if the statement throws, endTransaction rolls the write back.
                        postDatabase.setTransactionSuccessful();
                    } finally {
                        postDatabase.endTransaction();
                    }
                } finally {
                    // Releasing in the outer finally returns the statement to its holder even when
                    // the transaction throws.
                    postStatement.release(statement);
                }
                break;
            default:
                BookmarkEntity bookmarkEntity = new BookmarkEntity();
                bookmarkEntity.pageIndex = this.pageIndex;
                bookmarkEntity.timestamp = this.timestamp;
                FeedDao feedDao = ((ActionLogger) this.source).getActionLogDao();
                PostDatabase_Impl database = (PostDatabase_Impl) feedDao.database;
                database.assertNotMainThread();
                database.beginTransaction();
                try {
                    ((BatchAdapter) feedDao.postDao).insert(bookmarkEntity);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                break;
        }
    }

    /**
     * This builds kind 0. Its parameters put the timestamp before the page index, the reverse of
     * the other constructor.
     */
    public DatabaseWriteTask(FeedViewModel viewModel, long timestamp, int pageIndex) {
        this.kind = 0;
        this.source = viewModel;
        this.timestamp = timestamp;
        this.pageIndex = pageIndex;
    }
}
