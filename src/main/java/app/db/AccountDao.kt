package app.db

import com.lorlevex.news.db.PostDatabase_Impl

/**
 * accounts: UserQuery reads rows, UserWriteTask inserts (kind 0) or updates (other kinds) one
 * account.
 */
class AccountDao(@JvmField val database: PostDatabase_Impl) {
    @JvmField
    val insertAdapter = BatchAdapter(database, 0)

    @JvmField
    val statementAdapter = AccountStatementAdapter(database)

    /** Deactivates every account but the given username (QueryCallable kind 0). */
    @JvmField
    val valueStatement = PostStatement(database, 0)

    /** Stores a session (id, time, token) on the account with the username (UpdateCallable). */
    @JvmField
    val updateStatement = PostStatement(database, 1)
}
