/*
 * Runs the SubscriptionDao's deleteAllStatement and then inserts a given list through the DAO's
 * inserter. Mode 0 hands a mode 1 copy of itself to the post database's runInTransaction. Mode 1
 * does the delete and the insert, each in its own transaction, and these nest inside the outer one
 * when started from mode 0. Both steps assert that they are off the main thread.
 */
package app.account3;

import app.db.PostStatement;
import app.db.SubscriptionDao;
import app.db.SubscriptionInserter;

import com.lorlevex.news.db.PostDatabase_Impl;

import java.util.List;

public final class PostSaveRunnable implements Runnable {
    public final int mode;
    public final PlaySubsRepository repository;
    public final List items;

    /**
     * mode is the last parameter here. items is passed to the inserter as is, and mode 0 passes it
     * on to the copy.
     */
    public PostSaveRunnable(PlaySubsRepository playSubsRepository, List list, int i) {
        this.mode = i;
        this.repository = playSubsRepository;
        this.items = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                PlaySubsRepository playSubsRepository = this.repository;
                // Re-run this task inside the database's own execution
                playSubsRepository.postDatabase.runInTransaction(new PostSaveRunnable(playSubsRepository, this.items, 1));
                return;
            // Run on its own, without the mode 0 wrapper, this branch commits the delete before
            // the insert begins, so a failed insert leaves the delete in place.
            default:
                List list = this.items;
                PlaySubsRepository playSubsRepository2 = this.repository;
                SubscriptionDao subscriptionDao = playSubsRepository2.subscriptionDao;
                androidx.room.RoomDatabase roomDatabase = (PostDatabase_Impl) subscriptionDao.database;
                roomDatabase.assertNotMainThread();
                androidx.room.SharedSQLiteStatement statement = (PostStatement) subscriptionDao.deleteAllStatement;
                // The shared delete statement is returned through release in the finally below,
                // even if executing it throws.
                androidx.sqlite.db.SupportSQLiteStatement sqlStatement = statement.acquire();
                try {
                    roomDatabase.beginTransaction();
                    try {
                        sqlStatement.executeUpdateDelete();
                        roomDatabase.setTransactionSuccessful();
                    } finally {
                        roomDatabase.endTransaction();
                    }
                } finally {
                    statement.release(sqlStatement);
                }
                SubscriptionDao subscriptionDao2 = playSubsRepository2.subscriptionDao;
                androidx.room.RoomDatabase roomDatabase2 = (PostDatabase_Impl) subscriptionDao2.database;
                roomDatabase2.assertNotMainThread();
                // The insert transaction opens only after the delete's transaction has ended and
                // its statement has been released.
                roomDatabase2.beginTransaction();
                try {
                    ((SubscriptionInserter) subscriptionDao2.inserter).e(list);
                    roomDatabase2.setTransactionSuccessful();
                } finally {
                    roomDatabase2.endTransaction();
                }
                return;
        }
    }
}
