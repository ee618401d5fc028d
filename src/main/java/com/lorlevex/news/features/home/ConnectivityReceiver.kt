package com.lorlevex.news.features.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/**
 * Kind 1: on each connectivity change, the playback settings learn the connection that in-feed play
 * checks its mode against (0 none, 1 mobile data, 2 Wi-Fi: mode 2 is "Wi-Fi only"), and one that
 * leaves the device online fetches the location again (as the earlier home screen's network
 * receiver did). Written from its caller.
 */
class ConnectivityReceiver(val activity: HomeActivity, val kind: Int) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = manager.activeNetworkInfo
        activity.videoListConfig.videoCount.value = when {
            network == null || !network.isConnected -> 0
            network.type == ConnectivityManager.TYPE_WIFI -> 2
            else -> 1
        }
        if (network != null && network.isConnected) {
            activity.adViewModel.fetchGeographyInfo()
        }
    }
}
