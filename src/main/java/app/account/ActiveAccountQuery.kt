package app.account

import android.os.CancellationSignal
import app.db.AccountDao
import app.db.UserQuery
import app.flow.FlowUtil
import com.lorlevex.news.db.PostDatabase_Impl
import kotlinx.coroutines.CoroutineScope

class ActiveAccountQuery(
    private val repository: AccountRepositoryImpl,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        val accountDao: AccountDao = repository.accountDao
        // If several rows are active, the highest id wins. With none, the query yields no row.
        val sql = "select * from accounts where active = 1 order by id desc LIMIT 1"
        val statement = E1.E_2.d(0, sql)
        val cancellationSignal = CancellationSignal()
        val callable = UserQuery(accountDao, statement, 3)
        return FlowUtil.execute(
            accountDao.database as PostDatabase_Impl,
            cancellationSignal,
            callable
        )
    }
}
