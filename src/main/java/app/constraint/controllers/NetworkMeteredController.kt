/*
 * Decides whether work that asks for a metered network is blocked by the tracked network state;
 * below API 26 only connectivity is checked.
 */
package app.constraint.controllers

import app.constraint.NetworkState
import app.tracker.ConstraintTracker
import app.work.Logger
import app.work.WorkSpec
import app.work.NetworkType
import android.os.Build

class NetworkMeteredController(tracker: ConstraintTracker<NetworkState>) :
    ConstraintController<NetworkState>(tracker) {

    override val schedulerLimit: Int = 7

    override fun hasConstraint(workSpec: WorkSpec): Boolean {
        return workSpec.constraints.networkType == NetworkType.METERED
    }

    override fun isConstrained(value: NetworkState): Boolean {
        var h = value
        // Returns false (not constrained) only when connected and, from API 26, also metered; for
        // example, a connected unmetered network on API 28 gives true.
        if (Build.VERSION.SDK_INT < 26) {
            Logger.get().debug(
                TAG, "Metered network constraint is not supported before API 26, only checking for connected state."
            )
            if (h.connected) {
                return false
            }
        } else if (h.connected && h.metered) {
            return false
        }
        return true
    }

    companion object {

        val TAG: String = Logger.tagWithPrefix("NetworkMeteredCtrlr")
    }
}
