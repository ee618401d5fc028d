/*
 * Turns a tracker's state into a flow of constraint updates and answers one-off checks for a work
 * spec. Collecting trackConstraints registers a listener with the shared tracker under its lock,
 * where the first listener reads the system state and activates tracking, and closing the flow
 * removes the listener again. Subclasses supply hasConstraint and isConstrained, which
 * meetsConstraints combines.
 */
package app.constraint.controllers

import app.flow2.Constraints
import app.tracker.ConstraintTracker
import app.tracker.ConstraintTrackerLog
import app.work.Logger
import app.work.WorkSpec
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

abstract class ConstraintController<T>(
    val tracker: ConstraintTracker<T>
) : ConstraintChecker<WorkSpec> {

    final override fun trackConstraints(constraints: Constraints): Flow<Any> = channelFlow {
        val listener = ConstraintListener<T>(this@ConstraintController, this)
        // Register the listener; the first listener reads the initial state and starts tracking
        synchronized(tracker.lock) {
            // Only a newly added listener is primed; when the set goes from zero to one listener,
            // the cached state is refreshed before it is pushed.
            if (tracker.listeners.add(listener)) {
                if (tracker.listeners.size == 1) {
                    tracker.currentState = tracker.readSystemState()
                    Logger.get().debug(
                        ConstraintTrackerLog.TAG,
                        tracker.javaClass.simpleName + ": initial state = " + tracker.currentState
                    )
                    tracker.onTrackerActive()
                }
                listener.onConstraintChanged(tracker.currentState)
            }
        }
        awaitClose { tracker.removeListener(listener) }
    }

    abstract val schedulerLimit: Int

    abstract fun isConstrained(value: T): Boolean

    final override fun meetsConstraints(workSpec: WorkSpec): Boolean {
        // Reads the state afresh instead of using the cached currentState.
        return hasConstraint(workSpec) && isConstrained(
            tracker.readSystemState()
        )
    }
}
