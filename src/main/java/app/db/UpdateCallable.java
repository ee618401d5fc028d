package app.db;

import J1.k_2;

import com.lorlevex.news.db.PostDatabase_Impl;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Runs updateStatement once with four bound values and returns Unit.a.
 */
public final class UpdateCallable implements Callable {

    public final CategoryAdapter dao;
    public final String extra;
    public final long timestamp;
    public final String value;
    public final String key;


    /**
     * All values are captured at construction in final fields, and call() binds them as they were
     * then.
     */
    public UpdateCallable(CategoryAdapter dao, String extra, long timestamp, String value, String key ) {

        this.dao = dao;
        this.extra = extra;
        this.timestamp = timestamp;
        this.value = value;
        this.key = key;
    }

    @Override
    public final Object call() {
        final k_2 stmt;
        final CategoryAdapter dao = this.dao;
        PostDatabase_Impl postDatabase_Impl = (PostDatabase_Impl) dao.database;

        final PostStatement postStatement = (PostStatement) dao.updateStatement;
        stmt = postStatement.a();

        String string = extra;

        // Bind positions are fixed: 1 extra, 2 timestamp, 3 value, 4 key. A null string goes
        // through L instead of h. timestamp, a primitive, is always bound with x.
        if (string == null) {
            stmt.L(1);
        } else {
            stmt.h(1, string);
        }
        stmt.x(2, timestamp);

        String string2 = value;

        if (string2 == null) {
            stmt.L(3);
        } else {
            stmt.h(3, string2);
        }
        String string3 = key;

        if (string3 == null) {
            stmt.L(4);
        } else {
            stmt.h(4, string3);
        }
        // The statement is handed back in the outer finally even if c() throws. p() runs only
        // after d() succeeds, and j() runs on every path.
        try {
            postDatabase_Impl.c();
            try {
                stmt.d();
                postDatabase_Impl.p();
                return Unit.a;
            } finally {
                postDatabase_Impl.j();
            }
        } finally {
            postStatement.c(stmt);
        }
    }
}
