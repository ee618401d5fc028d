/*
 * Produces the value for each lambda kind from a context-like receiver and a holder argument.
 * Kinds 9 and 11 build DataStore files in the context: one is turned into a path through
 * CorruptionHandler, the other is returned as a file. Kinds 12 and 13 release network and
 * constraint tracking. Every other kind cancels or updates work for a UUID inside a database
 * transaction and then reschedules.
 */
package app.article

import android.content.Context
import app.constraint.controllers.ConstraintController
import app.constraint.controllers.ConstraintListener
import app.corruption.CorruptionHandler
import app.cursor.CursorUtil
import app.datastore.DataStoreDelegate
import app.dispatch.DispatchRunnable
import app.flow2.WorkLogger
import app.network.ConstraintNetworkCallback
import app.network.NetworkCallbackController
import app.network.NetworkTags
import app.prefs.PreferencesDelegate
import app.work.WorkRuntime
import app.work.WorkScheduling
import java.util.UUID

/**
 * Kinds 9 and 11 up of DefaultFactoryLambda (kind 10 is built in DefaultFactoryLambda.kt): DataStore file and corruption-handler producers, WorkManager
 * network-constraint and scheduling lambdas that R8 merged into the same class; library-only, not built.
 */
fun DefaultFactoryLambda.invokeLibraryKind(kind: Int, _this: Any, factoryHolder: Any): Any {
        when (kind) {
            9 -> {
                val _delegate = factoryHolder as DataStoreDelegate
                val _file = CursorUtil.dataStoreFile(_this as Context, "region.pb")
                val _path = _file.absolutePath
                // The file's absolute path goes to toPath with false as the second argument. Kind
                // 11, by contrast, returns the file itself.
                return CorruptionHandler.toPath(_path, false)
            }
            11 -> {
                val _delegate = factoryHolder as PreferencesDelegate
                val _file = CursorUtil.dataStoreFile(_this as Context, "PlayerSettings.preferences_pb")
                return _file
            }
            12 -> {
                WorkLogger.get().debug(NetworkTags.TAG, "NetworkRequestConstraintController unregister callback")
                (_this as NetworkCallbackController).connectivityManager.unregisterNetworkCallback(factoryHolder as ConstraintNetworkCallback)
                // The side-effect kinds return Unit, so every branch yields an Any.
                return Unit
            }
            13 -> {
                val controller = _this as ConstraintController
                val tracker = controller.tracker
                val _listener = factoryHolder as ConstraintListener
                // Removing the listener and checking for an empty set happen under one lock.
                // Without it, a listener added between those two steps could find tracking already
                // stopped.
                synchronized(tracker.lock) {
                    // Stops tracking once the last listener is gone.
                    if (tracker.listeners.remove(_listener) && tracker.listeners.isEmpty()) {
                        tracker.stopTracking()
                    }
                }
                return Unit
            }
            else -> {
                // This branch takes every kind not matched above, for example 14.
                val workManager = _this as WorkRuntime
                val _workDatabase = workManager.workDatabase
                // runInTransaction finishes the UUID work before scheduling starts, so the
                // schedulers read the committed rows.
                _workDatabase.runInTransaction(DispatchRunnable(27, workManager, factoryHolder as UUID))
                WorkScheduling.schedule(workManager.configuration, workManager.workDatabase, workManager.schedulers)
                return Unit
            }
        }
}
