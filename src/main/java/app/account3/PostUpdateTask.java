/*
 * Records a timestamp on an account's bookmark entry for a post and creates any missing rows
 * first. Mode 0 re-wraps itself as a mode 1 task inside the post database's runInTransaction, so
 * all of mode 1's reads and writes share one transaction. Mode 1 makes sure a PostEntity row
 * exists. It then either passes a new Bookmark, with isBookmarked false, to updateBookmark, or
 * runs videoPositionStatement to write the timestamp onto the existing entry.
 */
package app.account3;

import app.db.PostBookmarkDao;
import app.db.PostDao2;
import app.db.PostStatement;
import app.model.AccountEntity;
import app.model.Bookmark;
import app.model.PostEntity;

import com.lorlevex.news.db.PostDatabase_Impl;

public final class PostUpdateTask implements Runnable {
    public final int mode;
    public final AccountEntity account;
    public final PostRepository repository;
    public final long postId;
    public final long timestamp;

    /**
     * Builds a mode 1 task directly. Running it without the mode 0 wrapper skips the outer
     * transaction.
     */
    public PostUpdateTask(AccountEntity accountEntity, PostRepository postRepository, long j, long j6) {
        this.mode = 1;
        this.account = accountEntity;
        this.repository = postRepository;
        this.postId = j;
        this.timestamp = j6;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                PostRepository postRepository = this.repository;
                // The mode 1 copy runs inside one transaction, so an exception at any step rolls
                // back the rows already written by the steps before it.
                postRepository.getPostDb().runInTransaction(new PostUpdateTask(this.account, postRepository, this.postId, this.timestamp));
                return;
            default:
                AccountEntity accountEntity = this.account;
                // A null account falls back to account id 0, which is used both for the lookup and
                // for any new Bookmark.
                long j = 0;
                if (accountEntity != null) {
                    j = accountEntity.getId();
                }
                PostRepository postRepository2 = this.repository;
                PostBookmarkDao postAuthorCache = postRepository2.getCategoryDao();
                Bookmark bookmark = postAuthorCache.getBookmark(j, this.postId);
                PostDao2 postDao2 = postRepository2.getPostDao();
                long j6 = this.postId;
                // When getPost finds nothing, a bare PostEntity is created for the id, so the post
                // row exists before the bookmark is written.
                if (postDao2.getPost(j6) == null) {
                    postDao2.insertPost(new PostEntity(j6));
                }
                long j9 = this.timestamp;
                // No bookmark yet: a new one is built from the account id, the post id and the
                // timestamp, with isBookmarked false. For example, account 7, post 42 and time
                // 1000 give accountId 7, postId 42, timestamp 1000.
                if (bookmark == null) {
                    Bookmark bookmark2 = new Bookmark();
                    bookmark2.accountId = j;
                    bookmark2.isBookmarked = false;
                    bookmark2.postId = j6;
                    bookmark2.timestamp = j9;
                    postAuthorCache.updateBookmark(bookmark2);
                    return;
                }
                androidx.room.RoomDatabase roomDatabase = postAuthorCache.database;
                roomDatabase.assertNotMainThread();
                androidx.room.SharedSQLiteStatement statement = postAuthorCache.videoPositionStatement;
                androidx.sqlite.db.SupportSQLiteStatement sqlStatement = statement.acquire();
                // The bind order is timestamp, account id, post id. For example, a null account,
                // post 42 and time 1000 bind 1000, 0 and 42.
                sqlStatement.bindLong(1, j9);
                sqlStatement.bindLong(2, j);
                sqlStatement.bindLong(3, j6);
                try {
                    roomDatabase.beginTransaction();
                    try {
                        sqlStatement.executeUpdateDelete();
                        roomDatabase.setTransactionSuccessful();
                        // Returning here still runs endTransaction and then release in the finally
                        // blocks.
                        return;
                    } finally {
                        roomDatabase.endTransaction();
                    }
                } finally {
                    statement.release(sqlStatement);
                }
        }
    }

    /**
     * Mode 0 constructor. Repository comes before account here, the reverse of the mode 1
     * constructor, and that order alone decides which overload is called.
     */
    public PostUpdateTask(PostRepository postRepository, AccountEntity accountEntity, long j, long j6) {
        this.mode = 0;
        this.repository = postRepository;
        this.account = accountEntity;
        this.postId = j;
        this.timestamp = j6;
    }
}
