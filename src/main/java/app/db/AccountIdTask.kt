package app.db

import java.util.concurrent.Callable

/**
 * Kind 0, run right after the anonymous account is stored: valueStatement deactivates every
 * account whose username differs from the bound value, here the new account's id, so the signed-in
 * accounts stop being active while the anonymous one (no username) keeps its flag.
 */
class AccountIdTask(private val kind: Int, private val dao: AccountDao, private val id: Long) : Callable<Unit> {
    override fun call() {
        val statement = dao.valueStatement.acquire()
        statement.bindLong(1, id)
        try {
            dao.database.runInTransaction { statement.executeUpdateDelete() }
        } finally {
            dao.valueStatement.release(statement)
        }
    }
}
