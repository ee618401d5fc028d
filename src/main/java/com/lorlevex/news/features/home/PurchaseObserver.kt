package com.lorlevex.news.features.home

import androidx.lifecycle.Observer
import com.android.billingclient.api.Purchase

/**
 * Kind 2: the billing client's purchase list, synced for the account once one is known. Written
 * from its caller.
 */
class PurchaseObserver(val activity: HomeActivity, val kind: Int) : Observer<List<Purchase>?> {
    override fun onChanged(value: List<Purchase>?) {
        val account = activity.accountEntity ?: return
        activity.syncPurchases(value, account)
    }
}
