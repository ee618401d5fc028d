package app.article

import android.content.Context
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import app.alerts.NotificationsFragment
import bookmarks.BookmarksFragment
import app.category2.CategoryFragment
import app.constraint.controllers.ConstraintController
import app.constraint.controllers.ConstraintListener
import app.corruption.CorruptionHandler
import app.cursor.CursorUtil
import app.datastore.DataStoreDelegate
import app.dispatch.DispatchRunnable
import app.dortadex.ui.DortaDexFragment
import app.flow2.WorkLogger
import app.home.feed.NewsVideoFragment
import app.livetv.ChannelVideoFragment
import app.livevideo.LiveVideoFragment
import app.network.ConstraintNetworkCallback
import app.network.NetworkCallbackController
import app.network.NetworkTags
import app.posts.SearchFragment
import app.prefs.PreferencesDelegate
import app.programs.ProgramsListFragment
import app.work.WorkRuntime
import app.work.WorkScheduling
import java.util.UUID

/**
 * One Function0 serves several call sites; kind fixes the runtime types expected of target and
 * factoryHolder, and a mismatched pair throws ClassCastException when invoked.
 */
class DefaultFactoryLambda(
    private val kind: Int,
    private val target: Any,
    private val factoryHolder: Any
) : Function0<Any> {
    override fun invoke(): Any {
        val _this = target

        // Kinds 0–8 and 10 share one rule: if the lazily resolved owner has a default factory,
        // that factory wins; otherwise the fragment's own factory is used.
        when (kind) {
            0 -> {
                // Reading value forces the lazy, so the owner is resolved on first invocation
                // rather than at construction.
                val _holder = factoryHolder as kotlin.Lazy<*>
                (_holder.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory?.let { return it }
                return (_this as CommentFragment).defaultViewModelProviderFactory
            }
            1 -> {
                val _holder = factoryHolder as kotlin.Lazy<*>
                (_holder.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory?.let { return it }
                return (_this as BookmarksFragment).defaultViewModelProviderFactory
            }
            2 -> {
                val _holder = factoryHolder as kotlin.Lazy<*>
                (_holder.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory?.let { return it }
                return (_this as CategoryFragment).defaultViewModelProviderFactory
            }
            3 -> {
                val _holder = factoryHolder as kotlin.Lazy<*>
                (_holder.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory?.let { return it }
                return (_this as DortaDexFragment).defaultViewModelProviderFactory
            }
            4 -> {
                val _holder = factoryHolder as kotlin.Lazy<*>
                (_holder.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory?.let { return it }
                return (_this as ProgramsListFragment).defaultViewModelProviderFactory
            }
            5 -> {
                val _holder = factoryHolder as kotlin.Lazy<*>
                (_holder.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory?.let { return it }
                return (_this as NewsVideoFragment).defaultViewModelProviderFactory
            }
            6 -> {
                val _holder = factoryHolder as kotlin.Lazy<*>
                (_holder.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory?.let { return it }
                return (_this as LiveVideoFragment).defaultViewModelProviderFactory
            }
            7 -> {
                val _holder = factoryHolder as kotlin.Lazy<*>
                (_holder.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory?.let { return it }
                return (_this as NotificationsFragment).defaultViewModelProviderFactory
            }
            8 -> {
                val _holder = factoryHolder as kotlin.Lazy<*>
                (_holder.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory?.let { return it }
                return (_this as SearchFragment).defaultViewModelProviderFactory
            }
            9 -> {
                val _delegate = factoryHolder as DataStoreDelegate
                // Resolves region.pb inside the data store directory of the Context passed as
                // target; only its absolute path reaches CorruptionHandler.toPath.
                val _file = CursorUtil.dataStoreFile(_this as Context, "region.pb")
                val _path = _file.absolutePath
                return CorruptionHandler.toPath(_path, false)
            }
            10 -> {
                val _holder = factoryHolder as kotlin.Lazy<*>
                (_holder.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory?.let { return it }
                return (_this as ChannelVideoFragment).defaultViewModelProviderFactory
            }
            11 -> {
                val _delegate = factoryHolder as PreferencesDelegate
                val _file = CursorUtil.dataStoreFile(_this as Context, "PlayerSettings.preferences_pb")
                // Unlike kind 9, this returns the File itself rather than a path.
                return _file
            }
            12 -> {
                WorkLogger.get().debug(NetworkTags.TAG, "NetworkRequestConstraintController unregister callback")
                (_this as NetworkCallbackController).connectivityManager.unregisterNetworkCallback(factoryHolder as ConstraintNetworkCallback)
                return Unit
            }
            13 -> {
                val controller = _this as ConstraintController
                val tracker = controller.tracker
                val _listener = factoryHolder as ConstraintListener
                // Holding the lock makes the removal and the empty check one step, so another
                // thread using the same lock cannot add a listener between them.
                synchronized(tracker.lock) {
                    // Stops tracking once the last listener is gone.
                    if (tracker.listeners.remove(_listener) && tracker.listeners.isEmpty()) {
                        tracker.stopTracking()
                    }
                }
                return Unit
            }
            else -> {
                // Every other kind lands here, so target must be a WorkRuntime and factoryHolder a
                // UUID. Scheduling runs only after the transaction call returns.
                val workManager = _this as WorkRuntime
                val _workDatabase = workManager.workDatabase
                _workDatabase.runInTransaction(DispatchRunnable(27, workManager, factoryHolder as UUID))
                WorkScheduling.schedule(workManager.configuration, workManager.workDatabase, workManager.schedulers)
                return Unit
            }
        }
    }
}
