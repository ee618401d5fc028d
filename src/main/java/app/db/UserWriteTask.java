package app.db;

import app.model.AccountEntity;

import com.lorlevex.news.db.PostDatabase_Impl;

import app.room.RoomDatabase;
import app.sqlite.SqlStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Performs one account write inside its own transaction. Kind 0 inserts, and any other kind binds
 * the account to the statement adapter and executes it.
 */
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
        switch (this.kind) {
            case 0:
                AccountDao accountDao = this.owner;
                RoomDatabase database = (PostDatabase_Impl) accountDao.database;
                database.beginTransaction();
                try {
                    ((AccountInsertAdapter) accountDao.insertAdapter).insert(this.user);
                    // Success is marked only after the write returns. If the write throws,
                    // endTransaction runs without it and the write is not committed.
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            default:
                AccountDao accountDao2 = this.owner;
                RoomDatabase database2 = (PostDatabase_Impl) accountDao2.database;
                database2.beginTransaction();
                try {
                    AccountStatementAdapter adapter = (AccountStatementAdapter) accountDao2.statementAdapter;
                    AccountEntity account = this.user;
                    SqlStatement statement = adapter.acquire();
                    try {
                        adapter.bind(statement, account);
                        statement.execute();
                    } finally {
                        // The statement goes back to the adapter even when bind or execute throws,
                        // and this happens before the transaction ends.
                        adapter.release(statement);
                    }
                    database2.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database2.endTransaction();
                }
        }
    }
}
