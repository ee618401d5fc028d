package app.db

import java.util.concurrent.Callable

/**
 * Empties play_subscriptions (kind 0, on logout) in its own transaction.
 */
class BackgroundTask(private val dao: ArticleDao, private val kind: Int) : Callable<Unit> {
    override fun call() {
        val statement = dao.deleteAllStatement.acquire()
        try {
            dao.database.runInTransaction { statement.executeUpdateDelete() }
        } finally {
            dao.deleteAllStatement.release(statement)
        }
    }
}
