/*
 * Handles a debounced tap on the purchase button. It records two tracking events and stores the
 * product id on the fragment. It then observes the billing client's purchase updates with a
 * callback bound to this product and starts the subscription flow.
 */
package app.article

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.billing.PurchaseViewModel
import app.detail.DebouncedClickListener
import app.account.SwitchFunction1 as PurchaseUpdateCallback
import com.lorlevex.news.pipa.json.RawProduct

class BuyButtonClickListener(
    private val fragment: ArticleDetailFragment,
    private val product: RawProduct,
    private val details: com.android.billingclient.api.ProductDetails?,
    private val activity: FragmentActivity
) : DebouncedClickListener() {
    override fun onDebouncedClick(view: View) {
        fragment.eventTracker.trackEvent2(product.eventClick)
        fragment.eventTracker.trackEvent2(details?.name)
        fragment.sharedTitle = product.productId
        fragment.billingClientLifecycle.purchasesLiveData
            .observe(
                fragment.viewLifecycleOwner,
                FunctionObserver(PurchaseUpdateCallback(fragment, product, details, 1), 0)
            )


        // Without product details no purchase flow starts, though the tracking and the observer
        // above still run.
        if (details != null) {
            (fragment.youTubeViewModel.value as PurchaseViewModel).buySubscription(activity, details)
        }
    }
}
