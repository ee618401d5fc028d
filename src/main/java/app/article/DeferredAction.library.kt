/*
 * Runs one of two WorkManager jobs chosen by i; any other i returns null. Kind 2 checks a work
 * chain for cycles, writes it to the database in a single transaction, and schedules only if that
 * write reports new work. Kind 3 cancels pending platform jobs on API 23 and up, resets stored
 * work rows through a prepared statement, and then reschedules. Both kinds end by running
 * WorkScheduling.schedule against the runtime's configuration, database and schedulers.
 */
package app.article

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.os.Build
import androidx.datastore.preferences.protobuf.o0_2
import java.util.UUID
import jobs.JobSchedulers
import jobs.SystemJobs
import work.WorkChain
import work.WorkRuntime
import work.WorkScheduling
import workutils.EnqueueSupport

/**
 * Kinds 2 and 3 of DeferredAction: WorkManager's enqueue-in-transaction and JobScheduler cleanup
 * lambdas that R8 merged into the class; library-only, not built.
 */
fun DeferredAction.invokeLibraryKind(data: Any, i: Int): Any? = when (i) {
        2 -> {
            val chain = data as WorkChain
            // The cycle check runs before any transaction opens, so a cyclic chain throws without
            // touching the database.
            if (WorkChain.hasCycles(chain, HashSet())) {
                throw IllegalStateException("WorkContinuation has cycles ($chain)")
            }
            val manager = chain.manager
            val workDatabase = manager.workDatabase
            val configuration = manager.configuration
            workDatabase.beginTransaction()
            // setTransactionSuccessful comes only after both writes. If either throws,
            // endTransaction rolls back and the exception propagates.
            val needsScheduling = try {
                o0_2.j(workDatabase, configuration, chain)
                val added = EnqueueSupport.addToDatabase(chain)
                workDatabase.setTransactionSuccessful()
                added
            } finally {
                workDatabase.endTransaction()
            }
            // Scheduling happens after the transaction has committed, and only when addToDatabase
            // returns true.
            if (needsScheduling) {
                WorkScheduling.schedule(configuration, manager.workDatabase, manager.schedulers)
            }
            Unit
        }
        3 -> {
            val sdk = Build.VERSION.SDK_INT
            val runtime = data as WorkRuntime
            // Below API 23, job cancelling is skipped, but the reset and rescheduling below still
            // run.
            if (sdk >= 23) {
                val context = runtime.context
                if (sdk >= 34) {
                    // On API 34 and up, cancelAll runs first, and then the pending jobs found
                    // below are cancelled one by one.
                    JobSchedulers.forContext(context).cancelAll()
                }
                val jobScheduler = context.getSystemService("jobscheduler") as JobScheduler?
                val jobs = SystemJobs.getPendingJobs(context, jobScheduler)
                // A null or empty pending list cancels nothing.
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
            // The statement is released in the outer finally, even when the update or the
            // transaction throws.
            val statement = resetStatement.acquire()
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
            // Rescheduling runs after the reset has committed.
            WorkScheduling.schedule(runtime.configuration, workDatabase, runtime.schedulers)
            Unit
        }
        else -> null
}
