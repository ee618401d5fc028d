/*
 * Runs one of two parameterized update statements held by PostRepository's PostDao2, picked by
 * mode. Mode 0 binds count and postId into updateReadStatement. Any other mode binds count, the
 * mode value itself and postId into updateShareStatement. Each branch borrows the shared
 * statement, executes it in its own transaction and hands it back afterwards, and each must run
 * off the main thread.
 */
package app.account3;

import app.db.PostDao2;
import app.db.PostStatement;

import com.lorlevex.news.db.PostDatabase_Impl;

public final class PostCountTask implements Runnable {
    public final int mode;
    public final PostRepository repository;
    public final int count;
    public final long postId;

    /**
     * The parameters come in the order mode, repository, count, postId, which matches the field
     * order but not the order the values are bound in.
     */
    public PostCountTask(int i2, PostRepository postRepository, int i, long j) {
        this.mode = i2;
        this.repository = postRepository;
        this.count = i;
        this.postId = j;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        PostRepository postRepository = this.repository;
        int i2 = this.count;
        long j = this.postId;
        switch (i) {
            case 0:
                PostDao2 postDao2 = postRepository.postDao;
                androidx.room.RoomDatabase roomDatabase = (PostDatabase_Impl) postDao2.database;
                // Room throws here on the main thread unless main-thread queries were enabled, so
                // post this task to a background executor.
                roomDatabase.assertNotMainThread();
                androidx.room.SharedSQLiteStatement statement = (PostStatement) postDao2.updateReadStatement;
                // The statement is shared, so it must go back through release. The outer finally
                // does that even when executing throws, but the binds just below sit outside that
                // try.
                androidx.sqlite.db.SupportSQLiteStatement sqlStatement = statement.acquire();
                sqlStatement.bindLong(1, i2);
                sqlStatement.bindLong(2, j);
                try {
                    roomDatabase.beginTransaction();
                    try {
                        sqlStatement.executeUpdateDelete();
                        // Success is marked only after the update returns. If executeUpdateDelete
                        // throws, this line is skipped and endTransaction rolls the change back.
                        roomDatabase.setTransactionSuccessful();
                        // Returning inside the nested try still runs both finally blocks:
                        // endTransaction first, then release.
                        return;
                    } finally {
                        roomDatabase.endTransaction();
                    }
                } finally {
                    statement.release(sqlStatement);
                }
            // For any mode other than 0, the mode itself is bound as the second parameter. For
            // example, mode 1, count 5 and postId 42 bind 5, 1 and 42 in that order.
            default:
                PostDao2 postDao22 = postRepository.postDao;
                androidx.room.RoomDatabase roomDatabase2 = (PostDatabase_Impl) postDao22.database;
                roomDatabase2.assertNotMainThread();
                androidx.room.SharedSQLiteStatement statement2 = (PostStatement) postDao22.updateShareStatement;
                androidx.sqlite.db.SupportSQLiteStatement sqlStatement2 = statement2.acquire();
                sqlStatement2.bindLong(1, i2);
                sqlStatement2.bindLong(2, i);
                sqlStatement2.bindLong(3, j);
                try {
                    roomDatabase2.beginTransaction();
                    try {
                        sqlStatement2.executeUpdateDelete();
                        roomDatabase2.setTransactionSuccessful();
                        return;
                    } finally {
                        roomDatabase2.endTransaction();
                    }
                } finally {
                    statement2.release(sqlStatement2);
                }
        }
    }
}
