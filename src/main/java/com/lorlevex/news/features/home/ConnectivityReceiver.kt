package com.lorlevex.news.features.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/**
 * Kind 1: on each connectivity change that leaves the device online, the location is fetched again
 * (as the earlier home screen's network receiver did). Written from its caller.
 */
class ConnectivityReceiver(val activity: HomeActivity, val kind: Int) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = manager.activeNetworkInfo
        if (network != null && network.isConnected) {
            activity.adViewModel.fetchGeographyInfo()
        }
    }
}
