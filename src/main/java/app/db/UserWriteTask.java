/*
 * Writes one account inside a database transaction, taking the DAO and the account at
 * construction. Kind 0 inserts through the DAO's insert adapter, and any other kind goes through
 * its statement adapter. Both return Unit.INSTANCE so Kotlin callers get a Unit result.
 */
package app.db;

import app.model.AccountEntity;

import com.lorlevex.news.db.PostDatabase_Impl;

import androidx.room.RoomDatabase;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class UserWriteTask implements Callable {
    public final int kind;
    public final AccountDao owner;
    public final AccountEntity user;

    public UserWriteTask(AccountDao accountDao, AccountEntity accountEntity, int i) {
        this.kind = i;
        this.owner = accountDao;
        this.user = accountEntity;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // Kind 0 inserts; every other value takes the default path.
        switch (this.kind) {
            case 0:
                AccountDao accountDao = this.owner;
                RoomDatabase database = (PostDatabase_Impl) accountDao.database;
                database.beginTransaction();
                try {
                    ((BatchAdapter) accountDao.insertAdapter).insert(this.user);
                    // Marking success before endTransaction commits the write; if the insert
                    // throws, this line is skipped and endTransaction rolls the change back.
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            // Same transaction pattern as kind 0: a failure in handle leaves the transaction
            // unmarked, so it rolls back.
            default:
                AccountDao accountDao2 = this.owner;
                RoomDatabase database2 = (PostDatabase_Impl) accountDao2.database;
                database2.beginTransaction();
                try {
                    // handle binds the account, runs the update and hands the statement back even
                    // when that throws, before the transaction ends.
                    ((AccountStatementAdapter) accountDao2.statementAdapter).handle(this.user);
                    database2.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database2.endTransaction();
                }
        }
    }
}
