package app.article

import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.api.CallbackAdapter
import app.billing.BillingClientManager
import app.billingapi.ProductQuery
import app.core.dispatch.TypedDispatcher
import app.db.AccountDao2
import app.logging.LogUtils
import java.util.concurrent.atomic.AtomicBoolean

/*
 * Kinds 0 and 1 mark every set value as pending and warn when more than one observer is registered.
 * Kind 2 re-queries the billing product details when it becomes active and the last query is older than an hour.
 */
class EventLiveData : MutableLiveData<Any?> {
    val kind: Int
    /**
     * For kinds 0 and 1 this holds an AtomicBoolean, for kind 2 the BillingClientManager. Casting
     * it for the wrong kind throws.
     */
    val state: Any

    /**
     * Kind 2 needs the BillingClientManager constructor, because h casts state to that type.
     */
    constructor(kind: Int) : super() {
        this.kind = kind
        state = AtomicBoolean(false)
    }

    constructor(billingClientManager: BillingClientManager) : super() {
        kind = 2
        state = billingClientManager
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in Any?>) {
        when (kind) {
            0 -> {
                if (e()) {
                    Log.w(
                        "SingleLiveEvent",
                        "Multiple observers registered but only one will be notified of changes."
                    )
                }
                super.observe(owner, Observer<Any?>(UiActionHandler(2, this, observer)))
            }

            1 -> {
                if (e()) {
                    Log.w(
                        "SingleLiveEvent",
                        "Multiple observers registered but only one will be notified of changes."
                    )
                }
                super.observe(owner, Observer<Any?>(UiActionHandler(11, this, observer)))
            }

            else -> super.observe(owner, observer)
        }
    }

    override fun m(t: Any?) {
        when (kind) {
            0 -> {
                (state as AtomicBoolean).set(true)
                super.m(t)
            }

            1 -> {
                (state as AtomicBoolean).set(true)
                super.m(t)
            }

            else -> super.m(t)
        }
    }

    override fun h() {
        when (kind) {
            2 -> {
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val manager = state as BillingClientManager
                // 1000 * 60 * 60 = 3,600,000 ms, one hour. elapsedRealtime is monotonic, so
                // wall-clock changes do not affect the check.
                if (elapsedRealtime - manager.lastProductQueryTime > 1000 * 60 * 60) {
                    // The timestamp moves forward before any query. Another activation within the
                    // hour skips the requery even when billingClient is null or both product lists
                    // are empty.
                    manager.lastProductQueryTime = SystemClock.elapsedRealtime()
                    LogUtils.log("BillingLifecycle", "Skus not fresh, requerying")
                    // Issue a new query for SKU details.
                    LogUtils.log("BillingLifecycle", "AAA go here queryProductDetailsAsync")
                    if (manager.billingClient != null) {
                        val inApp = manager.inAppSkus
                        // In-app and subscription products go out as separate queries typed
                        // "inapp" and "subs". An empty list sends no query for its type.
                        if (inApp.isNotEmpty()) {
                            val subList: ArrayList<ProductQuery> = ArrayList()
                            for (skuDetails in inApp) {
                                val queryBuilder = AccountDao2(19)
                                queryBuilder.productId = skuDetails
                                queryBuilder.productType = "inapp"
                                val productQuery: ProductQuery = queryBuilder.build()
                                subList.add(productQuery)
                            }
                            val responseListener = TypedDispatcher(24)
                            responseListener.setProducts(subList)
                            val callBackAdapter = CallbackAdapter(responseListener)
                            manager.billingClient?.queryProductDetails(callBackAdapter, manager)
                        }
                        val subscriptions = manager.subscriptionSkus
                        if (subscriptions.isNotEmpty()) {
                            val subList: ArrayList<ProductQuery> = ArrayList()
                            for (skuDetails in subscriptions) {
                                val queryBuilder = AccountDao2(19)
                                queryBuilder.productId = skuDetails
                                queryBuilder.productType = "subs"
                                val productQuery: ProductQuery = queryBuilder.build()
                                subList.add(productQuery)
                            }
                            val responseListener = TypedDispatcher(24)
                            responseListener.setProducts(subList)
                            val callBackAdapter = CallbackAdapter(responseListener)
                            manager.billingClient?.queryProductDetails(callBackAdapter, manager)
                        }
                    }
                }
            }
        }
    }
}
