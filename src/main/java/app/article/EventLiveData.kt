/*
 * A MutableLiveData whose behaviour is chosen by an integer fixed at construction and read on
 * every observe, setValue and onActive. For kinds 0 and 1, observe registers a UiActionHandler
 * wrapper, with modes 2 and 11, around the caller's observer. setValue raises the AtomicBoolean
 * held in state before delivering. Kind 2 holds a BillingClientManager in state instead, and uses
 * onActive to start product-detail queries whose answers go to that manager. Because state is
 * typed Any, every cast of it depends on kind matching the constructor that filled it.
 */
package app.article

import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.billing.BillingClientManager
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsParams.Product as ProductQuery
import java.util.concurrent.atomic.AtomicBoolean

/*
 * Kinds 0 and 1 mark every set value as pending and warn when more than one observer is registered.
 * Kind 2 re-queries the billing product details when it becomes active and the last query is older than an hour.
 */
class EventLiveData<T> : MutableLiveData<T> {
    /**
     * Any kind other than 0 or 1 behaves like a plain MutableLiveData in observe and setValue.
     * Only kind 2 does anything in onActive.
     */
    val kind: Int
    /**
     * Holds an AtomicBoolean, starting false, from the Int constructor, or the
     * BillingClientManager from the billing constructor.
     */
    val state: Any

    constructor(kind: Int) : super() {
        this.kind = kind
        state = AtomicBoolean(false)
    }

    /**
     * The no-argument constructor gives kind 0.
     */
    constructor() : this(0)

    constructor(billingClientManager: BillingClientManager) : super() {
        kind = 2
        state = billingClientManager
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        when (kind) {
            0 -> {
                // hasActiveObservers counts only observers whose owner is at least started. A
                // second observer added while the first is inactive therefore logs no warning.
                if (hasActiveObservers()) {
                    Log.w(
                        "SingleLiveEvent",
                        "Multiple observers registered but only one will be notified of changes."
                    )
                }
                // What LiveData registers is the wrapper, not the caller's observer. Removing by
                // the original observer will not find it.
                super.observe(owner, Observer<T>(UiActionHandler(2, this, observer)))
            }

            1 -> {
                if (hasActiveObservers()) {
                    Log.w(
                        "SingleLiveEvent",
                        "Multiple observers registered but only one will be notified of changes."
                    )
                }
                super.observe(owner, Observer<T>(UiActionHandler(11, this, observer)))
            }

            else -> super.observe(owner, observer)
        }
    }

    /**
     * postValue also ends in this setValue on the main thread, so posted values are flagged as
     * well.
     */
    override fun setValue(t: T) {
        when (kind) {
            0 -> {
                (state as AtomicBoolean).set(true)
                // The flag is raised before super.setValue, because observers are called
                // synchronously inside that call and must already see it true.
                super.setValue(t)
            }

            1 -> {
                (state as AtomicBoolean).set(true)
                super.setValue(t)
            }

            else -> super.setValue(t)
        }
    }

    /**
     * LiveData calls this when the active observer count goes from zero to one, so the freshness
     * check runs on each such activation.
     */
    override fun onActive() {
        when (kind) {
            2 -> {
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val manager = state as BillingClientManager
                // The limit is 3,600,000 ms of elapsedRealtime, which keeps counting during sleep.
                // For example, a last query at 1,000,000 ms allows a new one only after 4,600,000
                // ms.
                if (elapsedRealtime - manager.lastProductQueryTime > 1000 * 60 * 60) {
                    // The timestamp is moved before querying. Later activations within the hour
                    // send nothing, even when the billing client is null below or the query fails.
                    manager.lastProductQueryTime = SystemClock.elapsedRealtime()
                    Log.d("BillingLifecycle", "Skus not fresh, requerying")
                    // Issue a new query for SKU details.
                    Log.d("BillingLifecycle", "AAA go here queryProductDetailsAsync")
                    if (manager.billingClient != null) {
                        val inApp = manager.inAppSkus
                        // In-app and subscription ids go out as two separate queries, one per
                        // product type. An empty id list sends no query for that type.
                        if (inApp.isNotEmpty()) {
                            val subList: ArrayList<ProductQuery> = ArrayList()
                            for (skuDetails in inApp) {
                                val queryBuilder = ProductQuery.newBuilder()
                                queryBuilder.setProductId(skuDetails)
                                queryBuilder.setProductType("inapp")
                                val productQuery: ProductQuery = queryBuilder.build()
                                subList.add(productQuery)
                            }
                            val responseListener = QueryProductDetailsParams.newBuilder()
                            responseListener.setProductList(subList)
                            val callBackAdapter = responseListener.build()
                            // The manager is passed as the response listener, so results arrive
                            // asynchronously on it and not on this LiveData.
                            manager.billingClient?.queryProductDetailsAsync(callBackAdapter, manager)
                        }
                        val subscriptions = manager.subscriptionSkus
                        if (subscriptions.isNotEmpty()) {
                            val subList: ArrayList<ProductQuery> = ArrayList()
                            for (skuDetails in subscriptions) {
                                val queryBuilder = ProductQuery.newBuilder()
                                queryBuilder.setProductId(skuDetails)
                                queryBuilder.setProductType("subs")
                                val productQuery: ProductQuery = queryBuilder.build()
                                subList.add(productQuery)
                            }
                            val responseListener = QueryProductDetailsParams.newBuilder()
                            responseListener.setProductList(subList)
                            val callBackAdapter = responseListener.build()
                            manager.billingClient?.queryProductDetailsAsync(callBackAdapter, manager)
                        }
                    }
                }
            }
        }
    }
}
