/*
 * One controller class covers several constraints, chosen by kind. The three BooleanStateTracker
 * constructors fix kind to 0, 1 or 4, and the fourth takes kind from the caller. hasConstraint
 * picks the work spec flag for that kind, and isConstrained reads the tracker value either as a
 * Boolean or as a NetworkState.
 */
package app.constraint.controllers

import app.constraint.NetworkState
import app.tracker.BooleanStateTracker
import app.tracker.ConstraintTracker
import app.work.NetworkType
import app.work.WorkSpec
import android.os.Build

class MultiConstraintController : ConstraintController<Any?> {
    // Selects which constraint this controller checks
    val kind: Int

    override val schedulerLimit: Int

    @Suppress("UNCHECKED_CAST")
    constructor(tracker: BooleanStateTracker) : super(tracker as ConstraintTracker<Any?>) {
        kind = 0
        schedulerLimit = 6
    }

    // The second parameter only distinguishes the overload
    @Suppress("UNCHECKED_CAST")
    constructor(tracker: BooleanStateTracker, variant: Byte) : super(tracker as ConstraintTracker<Any?>) {
        kind = 1
        schedulerLimit = 5
    }

    // The second parameter only distinguishes the overload
    @Suppress("UNCHECKED_CAST")
    constructor(tracker: BooleanStateTracker, variant: Char) : super(tracker as ConstraintTracker<Any?>) {
        kind = 4
        schedulerLimit = 9
    }

    constructor(tracker: ConstraintTracker<Any?>, kind: Int) : super(tracker) {
        this.kind = kind
        schedulerLimit = 7
    }

    override fun hasConstraint(workSpec: WorkSpec): Boolean {
        when (this.kind) {
            0 -> return workSpec.constraints.requiresCharging
            1 -> return workSpec.constraints.requiresDeviceIdle
            3 -> {
                val a = workSpec.constraints.networkType
                // TEMPORARILY_UNMETERED counts only from API 30; for example, on API 29 a spec
                // asking for it has no constraint here.
                return a == NetworkType.UNMETERED || Build.VERSION.SDK_INT >= 30 && a == NetworkType.TEMPORARILY_UNMETERED
            }

            2 -> return workSpec.constraints.networkType == NetworkType.CONNECTED
            else -> return workSpec.constraints.batteryNotLow
        }
    }

    override fun isConstrained(value: Any?): Boolean {
        when (this.kind) {
            0, 1 -> return (value as Boolean) == false
            2 -> {
                val h = value as NetworkState

                // On API 26 and up, a connected but unvalidated network is still constrained:
                // connected=true with validated=false gives true.
                return if (Build.VERSION.SDK_INT >= 26) !h.connected || !h.validated else !h.connected
            }

            3 -> {
                val h = value as NetworkState

                return !h.connected || h.metered
            }

            else -> return value as Boolean == false
        }
    }

}
