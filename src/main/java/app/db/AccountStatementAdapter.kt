package app.db

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import app.model.AccountEntity

/**
 * Rewrites the accounts row that has the account's id.
 */
class AccountStatementAdapter(database: RoomDatabase) : EntityDeletionOrUpdateAdapter<AccountEntity>(database) {
    private val insertAdapter = BatchAdapter(database, 0)

    public override fun createQuery(): String =
        "UPDATE OR ABORT `accounts` SET `id` = ?,`first_name` = ?,`last_name` = ?,`username` = ?,`email` = ?,`auth_token` = ?,`subscribed` = ?,`logged_in` = ?,`active` = ?,`anonymous` = ?,`user_ref` = ?,`session_id` = ?,`session_timestamp` = ? WHERE `id` = ?"

    override fun bind(statement: SupportSQLiteStatement, entity: AccountEntity) {
        // Columns 1 to 13 are bound as for an insert, and the id again at 14 for the WHERE.
        insertAdapter.bind(statement, entity)
        statement.bindLong(14, entity.id)
    }
}
