package app.article

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.os.Build
import android.text.TextUtils
import android.view.View
import androidx.activity.ComponentActivity
import androidx.datastore.preferences.protobuf.o0_2
import app.account.AccountRepositoryImpl
import app.account3.AccountRepository
import com.alsavio.custom.doubletap.YouTubeOverlay
import java.util.UUID
import jobs.JobSchedulers
import jobs.SystemJobs
import work.WorkChain
import work.WorkRuntime
import work.WorkScheduling
import workutils.EnqueueSupport

/**
 * Each value of i is a separate action. data must match the type that branch casts to, or invoke
 * throws ClassCastException. Any i above 4 runs the device id branch.
 */
class DeferredAction(private val data: Any, private val i: Int) : Function0<Any?> {
    override operator fun invoke(): Any? = when (i) {
        0 -> (data as CommentFragment).requireParentFragment()
        1 -> {
            (data as ComponentActivity).reportFullyDrawn()
            null
        }
        2 -> {
            val chain = data as WorkChain
            // A chain with cycles is refused before the database is touched.
            if (WorkChain.hasCycles(chain, HashSet())) {
                throw IllegalStateException("WorkContinuation has cycles ($chain)")
            }
            val manager = chain.manager
            val workDatabase = manager.workDatabase
            val configuration = manager.configuration
            workDatabase.beginTransaction()
            // Both writes share one transaction. If either throws, endTransaction runs without
            // success set, and both roll back.
            val needsScheduling = try {
                o0_2.j(workDatabase, configuration, chain)
                val added = EnqueueSupport.addToDatabase(chain)
                workDatabase.setTransactionSuccessful()
                added
            } finally {
                workDatabase.endTransaction()
            }
            // Schedulers run only when addToDatabase reports new work, and only after the commit.
            if (needsScheduling) {
                WorkScheduling.schedule(configuration, manager.workDatabase, manager.schedulers)
            }
            Unit
        }
        3 -> {
            val sdk = Build.VERSION.SDK_INT
            val runtime = data as WorkRuntime
            // Pending system jobs are cancelled only on API 23 and up. On 34 and up, the
            // JobSchedulers namespace is cleared first.
            if (sdk >= 23) {
                val context = runtime.context
                if (sdk >= 34) {
                    JobSchedulers.forContext(context).cancelAll()
                }
                val jobScheduler = context.getSystemService("jobscheduler") as JobScheduler?
                val jobs = SystemJobs.getPendingJobs(context, jobScheduler)
                if (jobs != null && !jobs.isEmpty()) {
                    @Suppress("UNCHECKED_CAST")
                    for (info in jobs as ArrayList<JobInfo>) {
                        SystemJobs.cancelJobById(jobScheduler, info.id)
                    }
                }
            }
            val workDatabase = runtime.workDatabase
            val dao = workDatabase.w()
            val database = dao.database
            database.assertNotSuspendingTransaction()
            val resetStatement = dao.resetStatement
            val statement = resetStatement.acquire()
            // The statement goes back to resetStatement even when the transaction throws.
            try {
                database.beginTransaction()
                try {
                    statement.executeUpdateDelete()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            } finally {
                resetStatement.release(statement)
            }
            WorkScheduling.schedule(runtime.configuration, workDatabase, runtime.schedulers)
            Unit
        }
        4 -> {
            val overlay = data as YouTubeOverlay
            overlay.w?.onAnimationEnd()
            val secondsView = overlay.r
            secondsView.visibility = View.INVISIBLE
            secondsView.setSeconds(0)
            secondsView.s()
            Unit
        }
        else -> {
            val prefs = ((data as AccountRepositoryImpl).repository as AccountRepository).prefs
            var deviceId = prefs.preferences.getString("device_id_v2", "") ?: ""
            // The id is generated once and stored. Later calls return the stored 32-character hex
            // string, which is a UUID with its four dashes removed.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString().replace("-", "")
                prefs.putString("device_id_v2", deviceId)
            }
            deviceId
        }
    }
}
