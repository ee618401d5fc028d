// Library code that R8 merged into HomeClickListener; the real library runs it. Not built.
import android.util.Log
import app.appupdate.UpdateRunnable
import app.appupdate.UpdateService
import app.appupdate.UpdateTasks
import app.tasks.TaskSource
import app.updatecore.UpdateLogger
import app.updateerror.UpdateException

// HomeClickListener kind 1: Play Core's AppUpdateManager.completeUpdate(), inlined.
                val manager = home.appUpdateManager
                val packageName = manager.context.packageName
                val service = manager.service
                val connection = service.connection
                if (connection == null) {
                    // no connection: log the error and fail with code -9
                    val logger = UpdateService.logger
                    // The error line is written only when the PlayCore tag is loggable at ERROR
                    // level.
                    if (Log.isLoggable("PlayCore", Log.ERROR)) {
                        Log.e("PlayCore", UpdateLogger.format(logger.prefix, "onError(%d)", -9))
                    }
                    UpdateTasks.failed(UpdateException(-9))
                } else {
                    UpdateService.logger.log("completeUpdate(%s)", packageName)
                    val source = TaskSource()
                    val request = UpdateRunnable(service, source, source, packageName, 1)
                    // The completeUpdate request is wrapped in a second runnable and posted to the
                    // connection's handler, so it runs later on that handler's thread rather than
                    // during the click.
                    connection.handler().post(UpdateRunnable(connection, source, source, request, 2))
                }
