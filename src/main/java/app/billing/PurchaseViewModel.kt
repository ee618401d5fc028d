/*
 * Starts a Play purchase for a product unless the current purchase list already holds that
 * product, in which case it only posts the product id on purchaseEvent. The purchase and
 * product-detail LiveData are the billing manager's own instances, and activeSubscriptions is the
 * repository's, so values posted there reach observers of this view model unchanged.
 * refreshSubscriptions asks the repository to reload and clears a stored flag from its callback.
 */
package app.billing

import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account3.PlaySubsRepository
import app.account3.ResultCallback
import app.model.AccountEntity
import app.article.EventLiveData
import app.core.PrefsWriter
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import java.util.Locale
import logging.Logger2

class PurchaseViewModel(
    val billingClientLifecycle: BillingClientManager,
    val subscriptionRepository: PlaySubsRepository,
    val sharedPrefs: PrefsWriter,
) : ViewModel() {

    /**
     * Same object as the manager's purchase list, so this read in buySubscription sees whatever
     * the manager last set.
     */
    val purchasesLiveData: MutableLiveData<List<Purchase>?> = billingClientLifecycle.purchaseListLiveData
    val subscriptionsLiveData: MutableLiveData<Map<String, ProductDetails>> = billingClientLifecycle.productDetailsLiveData
    val activeSubscriptions = subscriptionRepository.subscriptions

    init {
        // Created and discarded; no property holds it.
        EventLiveData<Any>()
    }

    val purchaseEvent = EventLiveData<String>()

    fun buySubscription(activity: Activity, productDetails: ProductDetails) {
        val purchases = purchasesLiveData.value
        val productId = productDetails.productId
        // True only when a list exists and some purchase names productId; a null list counts as
        // not bought. Example: purchases [{p1}], productId p1 gives true.
        val purchased = purchases?.any { purchase -> purchase!!.products.contains(productId) } == true
        Logger2.log(
            TAG,
            String.format(Locale.US, "buySimple() %s -> %s ? %s", null, productId, purchased)
        )

        if (true == purchased) {
            // Owned products start no billing flow; observers get the id once, since postValue
            // delivers later on the main thread.
            purchaseEvent.postValue(productId)
        } else {
            val skuText: String? = null
            if (TextUtils.isEmpty(skuText)) {
                billingClientLifecycle.launchBillingFlow2(activity, productId)
            } else {
                billingClientLifecycle.launchBillingFlow2(activity, productId, skuText!!)
            }
        }
    }

    /** Reloads the account's subscriptions; the end clears the "pending_subs_refresh" flag. */
    fun refreshSubscriptions(account: AccountEntity) {
        // A null authToken is passed as an empty string.
        subscriptionRepository.loadSubscriptions(account.authToken ?: "", account.userRef,
            ResultCallback { sharedPrefs.saveBoolean("pending_subs_refresh", false) })
    }

    companion object {
        @JvmField
        val TAG: String = PurchaseViewModel::class.java.simpleName
    }
}
