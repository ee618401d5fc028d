/*
 * Decides whether work that asks for a not-roaming network is blocked by the tracked network
 * state; below API 24 only connectivity is checked.
 */
package app.constraint.controllers

import app.constraint.NetworkState
import app.tracker.ConstraintTracker
import app.work.Logger
import app.work.WorkSpec
import app.work.NetworkType
import android.os.Build

class NetworkNotRoamingController(tracker: ConstraintTracker<NetworkState>) :
    ConstraintController<NetworkState>(tracker) {

    override val schedulerLimit: Int = 7

    override fun hasConstraint(workSpec: WorkSpec): Boolean {
        return workSpec.constraints.networkType == NetworkType.NOT_ROAMING
    }

    override fun isConstrained(networkState: NetworkState): Boolean {
        var h = networkState
        // Returns false only when connected and, from API 24, also not roaming; for example, a
        // connected roaming network gives true on API 30 but false on API 23.
        if (Build.VERSION.SDK_INT < 24) {
            Logger.get().debug(
                TAG,
                "Not-roaming network constraint is not supported before API 24, only checking for connected state."
            )
            if (h.connected) {
                return false
            }
        } else if (h.connected && h.notRoaming) {
            return false
        }
        return true
    }

    companion object {

        val TAG: String = Logger.tagWithPrefix("NetworkNotRoamingCtrlr")
    }
}
