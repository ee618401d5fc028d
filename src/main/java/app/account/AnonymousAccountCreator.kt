package app.account

import android.os.CancellationSignal
import app.db.AccountDao
import app.db.AccountIdTask
import app.db.UserQuery
import app.db.UserWriteTask
import app.flow.FlowUtil
import app.model.AccountEntity
import com.lorlevex.news.db.PostDatabase_Impl

class AnonymousAccountCreator(
    private val repository: AccountRepositoryImpl,
) : suspend () -> Unit {

    /**
     * Runs inside AccountTransactionRunner's transaction, so the lookup and both writes commit or
     * roll back together.
     */
    override suspend fun invoke() {
        val accountDao: AccountDao = repository.accountDao
        val sql = "select * from accounts where anonymous = 1 LIMIT 1"
        val statement = E1.E_2.d(0, sql)
        val cancellationSignal = CancellationSignal()
        val callable = UserQuery(accountDao, statement, 1)
        val response = FlowUtil.execute(
            accountDao.database as PostDatabase_Impl,
            cancellationSignal,
            callable
        ) as AccountEntity?
        if (response == null) {
            // No anonymous account yet: store an empty one, then run the id task for it
            val account = AccountEntity("", null, null, null, "", null, 0L, 7389)
            val accountDao2: AccountDao = repository.accountDao
            val transactionCallable = UserWriteTask(accountDao2, account, 0)
            FlowUtil.transaction(
                accountDao2.database as PostDatabase_Impl,
                transactionCallable
            )
            val accountDao3: AccountDao = repository.accountDao
            // Keyed by the accountId of the same object just written by UserWriteTask.
            val idTask = AccountIdTask(0, accountDao3, account.accountId)
            FlowUtil.transaction(
                accountDao3.database as PostDatabase_Impl,
                idTask
            )
        }
    }
}
