/*
 * Reads at most one account row and maps it to an AccountEntity, running the query it was given
 * against the owning DAO's database. Every kind maps the same thirteen columns in the same way.
 * Kinds differ only in when the query is released: kind 2 keeps it until the object is finalized,
 * while every other kind releases it as soon as call returns or throws. Callers build the query,
 * wrap it in an instance and hand it to something that invokes call.
 */
package app.db;

import androidx.room.RoomSQLiteQuery;

import android.database.Cursor;

import com.lorlevex.news.db.PostDatabase_Impl;

import app.model.AccountEntity;

import java.util.concurrent.Callable;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class UserQuery implements Callable {
    /**
     * Picks the release behaviour in call and finalize; 2 defers the release, and any other value
     * releases at the end of each call.
     */
    public final int kind;
    /**
     * Supplies the database that the query runs against; its database field must hold a
     * PostDatabase_Impl, or the cast in call throws ClassCastException.
     */
    public final AccountDao owner;
    /**
     * An already-bound query owned by this object; once it is released it must not be reused.
     */
    public final RoomSQLiteQuery statement;

    public UserQuery(AccountDao accountDao, RoomSQLiteQuery roomSqlQuery, int i) {
        this.kind = i;
        this.owner = accountDao;
        this.statement = roomSqlQuery;
    }

    /**
     * Returns the mapped account, or null when the query yields no rows.
     */
    @Override // java.util.concurrent.Callable
    public final Object call() {
        // Cases 0, 1 and the default run identical code, and case 2 differs only by leaving the
        // query unreleased.
        switch (this.kind) {
            case 0: {
                PostDatabase_Impl database = (PostDatabase_Impl) this.owner.database;
                RoomSQLiteQuery roomSqlQuery = this.statement;
                // Runs the query and opens a cursor that must be closed in the finally block
                // below.
                Cursor cursor = DBUtil.query(database, roomSqlQuery, false);
                try {
                    // Columns are looked up by name, so the SELECT may list them in any order, but
                    // a missing column throws before any row is read.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int firstNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "first_name");
                    int lastNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_name");
                    int usernameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "username");
                    int emailIndex = CursorUtil.getColumnIndexOrThrow(cursor, "email");
                    int authTokenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "auth_token");
                    int subscribedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "subscribed");
                    int loggedInIndex = CursorUtil.getColumnIndexOrThrow(cursor, "logged_in");
                    int activeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "active");
                    int anonymousIndex = CursorUtil.getColumnIndexOrThrow(cursor, "anonymous");
                    int userRefIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_ref");
                    int sessionIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "session_id");
                    int sessionTimestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "session_timestamp");
                    // Only the first row is read, and any further rows are ignored.
                    if (cursor.moveToFirst()) {
                        long id = cursor.getLong(idIndex);
                        // Text columns are checked with isNull first so that SQL NULL becomes a
                        // Java null rather than whatever getString would give.
                        String firstName = cursor.isNull(firstNameIndex) ? null : cursor.getString(firstNameIndex);
                        String lastName = cursor.isNull(lastNameIndex) ? null : cursor.getString(lastNameIndex);
                        String username = cursor.isNull(usernameIndex) ? null : cursor.getString(usernameIndex);
                        String email = cursor.isNull(emailIndex) ? null : cursor.getString(emailIndex);
                        String authToken = cursor.isNull(authTokenIndex) ? null : cursor.getString(authTokenIndex);
                        // SQLite has no boolean type, so any nonzero integer counts as true: a
                        // stored 1 or 2 gives true, and 0 gives false.
                        boolean subscribed = cursor.getInt(subscribedIndex) != 0;
                        boolean loggedIn = cursor.getInt(loggedInIndex) != 0;
                        boolean active = cursor.getInt(activeIndex) != 0;
                        boolean anonymous = cursor.getInt(anonymousIndex) != 0;
                        String userRef = cursor.isNull(userRefIndex) ? null : cursor.getString(userRefIndex);
                        // Arguments follow the AccountEntity constructor's order; session_id gets
                        // the same null check inline, while id and session_timestamp are read as
                        // plain longs.
                        return new AccountEntity(id, firstName, lastName, username, email, authToken, subscribed, loggedIn, active, anonymous, userRef, cursor.isNull(sessionIdIndex) ? null : cursor.getString(sessionIdIndex), cursor.getLong(sessionTimestampIndex));
                    }
                    // An empty result is not an error: the caller gets null and must handle it.
                    return null;
                } finally {
                    // Runs on every exit, whether the method returns an entity, returns null or
                    // throws, so the cursor is closed and the query released exactly once per
                    // call.
                    cursor.close();
                    roomSqlQuery.release();
                }
            }
            // Same mapping as case 0, including the release of the query at the end.
            case 1: {
                PostDatabase_Impl database = (PostDatabase_Impl) this.owner.database;
                RoomSQLiteQuery roomSqlQuery = this.statement;
                Cursor cursor = DBUtil.query(database, roomSqlQuery, false);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int firstNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "first_name");
                    int lastNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_name");
                    int usernameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "username");
                    int emailIndex = CursorUtil.getColumnIndexOrThrow(cursor, "email");
                    int authTokenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "auth_token");
                    int subscribedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "subscribed");
                    int loggedInIndex = CursorUtil.getColumnIndexOrThrow(cursor, "logged_in");
                    int activeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "active");
                    int anonymousIndex = CursorUtil.getColumnIndexOrThrow(cursor, "anonymous");
                    int userRefIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_ref");
                    int sessionIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "session_id");
                    int sessionTimestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "session_timestamp");
                    if (cursor.moveToFirst()) {
                        long id = cursor.getLong(idIndex);
                        String firstName = cursor.isNull(firstNameIndex) ? null : cursor.getString(firstNameIndex);
                        String lastName = cursor.isNull(lastNameIndex) ? null : cursor.getString(lastNameIndex);
                        String username = cursor.isNull(usernameIndex) ? null : cursor.getString(usernameIndex);
                        String email = cursor.isNull(emailIndex) ? null : cursor.getString(emailIndex);
                        String authToken = cursor.isNull(authTokenIndex) ? null : cursor.getString(authTokenIndex);
                        boolean subscribed = cursor.getInt(subscribedIndex) != 0;
                        boolean loggedIn = cursor.getInt(loggedInIndex) != 0;
                        boolean active = cursor.getInt(activeIndex) != 0;
                        boolean anonymous = cursor.getInt(anonymousIndex) != 0;
                        String userRef = cursor.isNull(userRefIndex) ? null : cursor.getString(userRefIndex);
                        return new AccountEntity(id, firstName, lastName, username, email, authToken, subscribed, loggedIn, active, anonymous, userRef, cursor.isNull(sessionIdIndex) ? null : cursor.getString(sessionIdIndex), cursor.getLong(sessionTimestampIndex));
                    }
                    return null;
                } finally {
                    cursor.close();
                    roomSqlQuery.release();
                }
            }
            case 2: {
                // The query is released in finalize() for this kind, not here.
                PostDatabase_Impl database = (PostDatabase_Impl) this.owner.database;
                RoomSQLiteQuery roomSqlQuery = this.statement;
                // Because the query is not released here, call can run the same query again on a
                // later invocation.
                Cursor cursor = DBUtil.query(database, roomSqlQuery, false);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int firstNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "first_name");
                    int lastNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_name");
                    int usernameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "username");
                    int emailIndex = CursorUtil.getColumnIndexOrThrow(cursor, "email");
                    int authTokenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "auth_token");
                    int subscribedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "subscribed");
                    int loggedInIndex = CursorUtil.getColumnIndexOrThrow(cursor, "logged_in");
                    int activeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "active");
                    int anonymousIndex = CursorUtil.getColumnIndexOrThrow(cursor, "anonymous");
                    int userRefIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_ref");
                    int sessionIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "session_id");
                    int sessionTimestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "session_timestamp");
                    if (cursor.moveToFirst()) {
                        long id = cursor.getLong(idIndex);
                        String firstName = cursor.isNull(firstNameIndex) ? null : cursor.getString(firstNameIndex);
                        String lastName = cursor.isNull(lastNameIndex) ? null : cursor.getString(lastNameIndex);
                        String username = cursor.isNull(usernameIndex) ? null : cursor.getString(usernameIndex);
                        String email = cursor.isNull(emailIndex) ? null : cursor.getString(emailIndex);
                        String authToken = cursor.isNull(authTokenIndex) ? null : cursor.getString(authTokenIndex);
                        boolean subscribed = cursor.getInt(subscribedIndex) != 0;
                        boolean loggedIn = cursor.getInt(loggedInIndex) != 0;
                        boolean active = cursor.getInt(activeIndex) != 0;
                        boolean anonymous = cursor.getInt(anonymousIndex) != 0;
                        String userRef = cursor.isNull(userRefIndex) ? null : cursor.getString(userRefIndex);
                        return new AccountEntity(id, firstName, lastName, username, email, authToken, subscribed, loggedIn, active, anonymous, userRef, cursor.isNull(sessionIdIndex) ? null : cursor.getString(sessionIdIndex), cursor.getLong(sessionTimestampIndex));
                    }
                    return null;
                } finally {
                    // Only the cursor is closed; the query stays held by this object.
                    cursor.close();
                }
            }
            // Every kind other than 0, 1 and 2 lands here with the same mapping and release as
            // case 0.
            default: {
                PostDatabase_Impl database = (PostDatabase_Impl) this.owner.database;
                RoomSQLiteQuery roomSqlQuery = this.statement;
                Cursor cursor = DBUtil.query(database, roomSqlQuery, false);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int firstNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "first_name");
                    int lastNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_name");
                    int usernameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "username");
                    int emailIndex = CursorUtil.getColumnIndexOrThrow(cursor, "email");
                    int authTokenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "auth_token");
                    int subscribedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "subscribed");
                    int loggedInIndex = CursorUtil.getColumnIndexOrThrow(cursor, "logged_in");
                    int activeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "active");
                    int anonymousIndex = CursorUtil.getColumnIndexOrThrow(cursor, "anonymous");
                    int userRefIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_ref");
                    int sessionIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "session_id");
                    int sessionTimestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "session_timestamp");
                    if (cursor.moveToFirst()) {
                        long id = cursor.getLong(idIndex);
                        String firstName = cursor.isNull(firstNameIndex) ? null : cursor.getString(firstNameIndex);
                        String lastName = cursor.isNull(lastNameIndex) ? null : cursor.getString(lastNameIndex);
                        String username = cursor.isNull(usernameIndex) ? null : cursor.getString(usernameIndex);
                        String email = cursor.isNull(emailIndex) ? null : cursor.getString(emailIndex);
                        String authToken = cursor.isNull(authTokenIndex) ? null : cursor.getString(authTokenIndex);
                        boolean subscribed = cursor.getInt(subscribedIndex) != 0;
                        boolean loggedIn = cursor.getInt(loggedInIndex) != 0;
                        boolean active = cursor.getInt(activeIndex) != 0;
                        boolean anonymous = cursor.getInt(anonymousIndex) != 0;
                        String userRef = cursor.isNull(userRefIndex) ? null : cursor.getString(userRefIndex);
                        return new AccountEntity(id, firstName, lastName, username, email, authToken, subscribed, loggedIn, active, anonymous, userRef, cursor.isNull(sessionIdIndex) ? null : cursor.getString(sessionIdIndex), cursor.getLong(sessionTimestampIndex));
                    }
                    return null;
                } finally {
                    cursor.close();
                    // After this release the object cannot run its query again, so a kind other
                    // than 2 is good for a single call.
                    roomSqlQuery.release();
                }
            }
        }
    }

    /**
     * Frees the query for kind 2 when the object is finalized, since its call leaves it held;
     * other kinds already released it in call.
     */
    @Override // java.lang.Object
    public void finalize() throws Throwable {
        switch (this.kind) {
            case 2:
                // Returns without calling super.finalize, unlike every other kind.
                this.statement.release();
                return;
            default:
                super.finalize();
                return;
        }
    }
}
