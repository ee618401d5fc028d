package app.db;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorlevex.news.db.PostDatabase_Impl;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Runs updateStatement once with four bound values and returns Unit.INSTANCE.
 */
public final class UpdateCallable implements Callable {

    public final AccountDao dao;
    public final String extra;
    public final long timestamp;
    public final String value;
    public final String key;


    /**
     * All values are captured at construction in final fields, and call() binds them as they were
     * then.
     */
    public UpdateCallable(AccountDao dao, String extra, long timestamp, String value, String key ) {

        this.dao = dao;
        this.extra = extra;
        this.timestamp = timestamp;
        this.value = value;
        this.key = key;
    }

    @Override
    public final Object call() {
        final SupportSQLiteStatement stmt;
        final AccountDao dao = this.dao;
        PostDatabase_Impl postDatabase_Impl = (PostDatabase_Impl) dao.database;

        final PostStatement postStatement = (PostStatement) dao.updateStatement;
        stmt = postStatement.acquire();

        String string = extra;

        // Bind positions are fixed: 1 extra, 2 timestamp, 3 value, 4 key. A null string goes
        // through bindNull. timestamp, a primitive, is always bound with bindLong.
        if (string == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, string);
        }
        stmt.bindLong(2, timestamp);

        String string2 = value;

        if (string2 == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, string2);
        }
        String string3 = key;

        if (string3 == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, string3);
        }
        // The statement is handed back in the outer finally even if beginTransaction() throws.
        // setTransactionSuccessful() runs only after the update succeeds; endTransaction() always.
        try {
            postDatabase_Impl.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                postDatabase_Impl.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                postDatabase_Impl.endTransaction();
            }
        } finally {
            postStatement.release(stmt);
        }
    }
}
