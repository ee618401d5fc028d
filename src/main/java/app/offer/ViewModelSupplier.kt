/*
 * Returns view-model plumbing from the offer activity as a no-argument function: indices 0, 3 and
 * 6 give the default factory, 1, 4 and 7 the store, and every other index the default creation
 * extras.
 */
package app.offer

import com.lorlevex.news.offer.OfferSubscriptionActivity
import kotlin.jvm.functions.Function0

class ViewModelSupplier(private val target: OfferSubscriptionActivity, private val idx: Int) :
    kotlin.jvm.internal.Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any? {
        return when (idx) {
            0 -> target.defaultViewModelProviderFactory
            1 -> target.viewModelStore
            2 -> target.defaultViewModelCreationExtras
            3 -> target.defaultViewModelProviderFactory
            4 -> target.viewModelStore
            5 -> target.defaultViewModelCreationExtras
            6 -> target.defaultViewModelProviderFactory
            7 -> target.viewModelStore
            else -> target.defaultViewModelCreationExtras
        }
    }
}
