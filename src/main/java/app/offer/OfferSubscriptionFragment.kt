/*
 * Shows subscription offers in a list, builds an offer lookup from a JSON argument, and starts a
 * purchase when the adapter reports a selected product. onCreateView parses the arguments and
 * fills the id lists and maps. It then queries product details for those ids and attaches
 * observers for account state, subscriptions, purchases and purchase events to the view lifecycle.
 * Selection stores productId, productDetails and selectedProduct, which the purchases observer
 * reads to name tracking events. A purchase reported before any selection is therefore verified
 * and toasted but not tracked. Verification goes through the subscription repository, one call per
 * purchased sku.
 */
package app.offer

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.account.SettingsViewModel
import app.account3.AccountRepository
import app.article.FunctionObserver
import app.article.HiltLegacyFragment
import app.article.ItemViewFinder
import app.article.UiActionHandler
import app.billing.BillingClientManager
import app.billing.PurchaseViewModel
import app.billing.SubscriptionViewModel
import app.core.AppsFlyerTracker
import app.core.PrefsWriter
import app.core.SubscriptionPlans
import app.util.DateFormatter
import com.android.billingclient.api.ProductDetails
import com.squareup.moshi.Moshi
import app.location.GeographyViewModel
import app.model.AccountEntity
import app.util.ContextUtils
import com.android.billingclient.api.Purchase
import com.bumptech.glide.Glide
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.features.login.LoginActivity
import com.lorlevex.news.features.login.SignUpActivity
import com.lorlevex.news.features.setting.UserProfileActivity
import com.lorlevex.news.pipa.json.RawOfferParameters
import com.lorlevex.news.pipa.json.RawProduct
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class OfferSubscriptionFragment :
    HiltLegacyFragment(1),
    PageActionListener {

    var adapter: OfferViewAdapter? = null
    var offerParameters: RawOfferParameters? = null
    /**
     * Read from extra_bool; it is planToSku's third flag for click events and decides whether
     * cancelling closes the video fragment or only clears the paywall flag.
     */
    var extraBool: Boolean = false

    var productId: String? = null
    var productDetails: ProductDetails? = null
    var selectedProduct: RawProduct? = null

    @Inject
    lateinit var billingClientLifecycle: BillingClientManager

    var userInfo: AccountEntity? = null
    var isTablet: Boolean = false
    var sourceTag: String? = null
    var products: List<*>? = null
    var postType: Int = 0
    var articleId: String? = null

    @Inject
    lateinit var myEvent: AppsFlyerTracker

    @Inject
    var prefs: PrefsWriter? = null

    @Inject
    lateinit var accountRepository: AccountRepository

    var itemViewFinder: ItemViewFinder? = null

    /**
     * These three are filled together from googleOffers: ids in offer order, each id's product,
     * and each id's index; a repeated id appears twice here while the maps keep its last entry.
     */
    val productIds = ArrayList<String>()
    val productsById = HashMap<String, RawProduct>()
    val positionById = HashMap<String, Int>()

    private val purchaseViewModelLazy by viewModels<PurchaseViewModel>()
    private val subscriptionViewModelLazy by viewModels<SubscriptionViewModel>()

    var items: ArrayList<Any> = ArrayList()

    /**
     * Sends one verification per sku of each purchase, with the account token (null until an
     * account is observed), the default account name, purchase token, source tag and purchase
     * time; an empty list sends nothing.
     */
    fun saveSubscriptions(source: String?, purchases: List<Purchase>) {
        for (purchase in purchases) {
            val skus = purchase.products
            for (sku in skus) {
                subscriptionViewModelLazy.subsRepo.verifyGoogleSubscription2(
                    userInfo?.authToken,
                    accountRepository.getDefaultName(),
                    sku,
                    purchase.purchaseToken,
                    source,
                    purchase.purchaseTime
                )
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.offer_dialog, parent)
        isTablet = resources.getBoolean(R.bool.is_tablet)

        val args = this.arguments
        if (args != null) {
            extraBool = args.getBoolean("extra_bool", false)
            val parameter = args.getString("parameter", "")
            postType = args.getInt("extra_post_type", 0)
            articleId = args.getString("extra_article_id")

            // Unparsable parameters leave the fragment without offers
            offerParameters = try {
                Moshi.Builder().build().adapter(RawOfferParameters::class.java).fromJson(parameter)
            } catch (e: Exception) {
                null
            }

            val params = offerParameters
            if (params != null) {
                // Clearing first keeps entries from piling up if the view is created again.
                productIds.clear()
                productsById.clear()
                positionById.clear()
                val googleOffers = params.googleOffers
                googleOffers?.forEachIndexed { index, product ->
                    productIds.add(product.productId)
                    productsById[product.productId] = product
                    positionById[product.productId] = index
                }
            }
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.itemAnimator = null

        adapter = OfferViewAdapter(this, myEvent, Glide.with(this))
        recyclerView.adapter = adapter

        // Observers are registered only while attached to an activity and are bound to the view
        // lifecycle, so they stop when the view is destroyed.
        this.activity?.let { activityCtx ->
            viewModels<SettingsViewModel>().value.accountState.observe(
                viewLifecycleOwner,
                FunctionObserver({ data: Any? ->
                    userInfo = data as AccountEntity?
                }, 22)
            )

            // Details are requested for the collected ids; if no offers were parsed the list is
            // empty.
            billingClientLifecycle.querySubscriptionDetails(productIds)

            purchaseViewModelLazy.subscriptionsLiveData.observe(viewLifecycleOwner, FunctionObserver(OfferSheetAction(this, 2), 22))

            billingClientLifecycle.purchasesLiveData.observe(
                viewLifecycleOwner,
                FunctionObserver({ purchases: List<Purchase>? ->
                    sourceTag = arguments?.getString("tag")
                    val purchase = selectedProduct
                    if (purchase != null) {
                        // Same naming as the purchase path elsewhere: eventPurchase if set, else
                        // planToSku of the formatted details with both flags false; one event per
                        // purchase, keyed by its token.
                        val eventFunc = if (TextUtils.isEmpty(purchase.eventPurchase)) {
                            val planStr = productDetails?.let { DateFormatter.format(it) }
                            SubscriptionPlans.planToSku(planStr, false, false)
                        } else {
                            selectedProduct?.eventPurchase
                        }
                        if (purchases != null) {
                            for (p in purchases) {
                                myEvent.trackPurchase(eventFunc, productId, p.purchaseToken)
                            }
                        }
                    }
                    // Verification runs even with no selected product; the toast reports
                    // subscribed only for a non-empty list, so null or empty shows unsubscribed.
                    if (purchases != null) saveSubscriptions(sourceTag, purchases)
                    var message = R.string.subscribe_unsubscribed
                    if (purchases != null && purchases.isNotEmpty()) {
                        message = R.string.subscribe_subscribed
                    }
                    Toast.makeText(this.getActivity(), message, Toast.LENGTH_LONG).show()
                }, 22)
            )

            purchaseViewModelLazy.purchaseEvent.observe(
                viewLifecycleOwner,
                FunctionObserver(UiActionHandler(8, activityCtx, this), 22)
            )

            purchaseViewModelLazy.activeSubscriptions.observe(viewLifecycleOwner, FunctionObserver(OfferSheetAction(this, 4), 22))

            subscriptionViewModelLazy.purchaseEvents.observe(
                viewLifecycleOwner,
                FunctionObserver({ flag: Int? ->
                    if (flag != null && flag > 0) {
                        Toast.makeText(activityCtx, R.string.subscribe_subscribed, Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(activityCtx, R.string.signin_google_failed, Toast.LENGTH_LONG).show()
                    }
                }, 22)
            )
        }

        return view
    }

    override fun onReviewMore() {
    }

    override fun onItemSelected(productDetails: ProductDetails) {
        this.productId = productDetails.productId
        this.productDetails = productDetails

        // Every offer is checked without stopping, so if two share the id the last wins; with no
        // match selectedProduct keeps its earlier value.
        if (this.offerParameters != null && this.offerParameters!!.googleOffers != null) {
            val googleOffers = this.offerParameters!!.googleOffers
            if (googleOffers != null) {
                for (product in googleOffers) {
                    if (this.productId == product.productId) {
                        this.selectedProduct = product
                    }
                }
            }
        }

        // The purchase flow is skipped when detached, but the click event below is still tracked.
        this.activity?.let { it ->
            purchaseViewModelLazy.buySubscription(it, productDetails)
        }

        val planStr = this.productDetails?.let { DateFormatter.format(it) }
        // The product's eventClick is used when present; otherwise planToSku runs with the first
        // flag true and extraBool, so a click with no selected product always gets the derived
        // name.
        val skuStr = if (selectedProduct != null && !TextUtils.isEmpty(selectedProduct?.eventClick)) {
            selectedProduct?.eventClick
        } else {
            SubscriptionPlans.planToSku(planStr, true, extraBool)
        }
        myEvent.trackEvent2(skuStr)
    }

    override fun onContactSupport() {
        // A null list does nothing, an empty one shows the cancel error, and otherwise every
        // purchase is verified again before the subscribed toast.
        val allPurchases = billingClientLifecycle.purchaseListLiveData.value as List<Purchase>?
        if (allPurchases != null) {
            if (allPurchases.isEmpty()) {
                Toast.makeText(this.getActivity(), R.string.cancel_purchase_error, Toast.LENGTH_LONG).show()
            } else {
                saveSubscriptions(sourceTag, allPurchases)
                Toast.makeText(this.getActivity(), R.string.subscribe_subscribed, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onRetry() {
        val userInfo = this.userInfo
        // Only a known, logged-out account opens sign-up; with no account yet observed nothing
        // happens.
        if (userInfo != null && !userInfo.loggedIn) {
            this.startActivity(Intent(this.getActivity(), SignUpActivity::class.java))
        }
    }

    override fun onRestore() {
        // Acts only inside HomeActivity: a known logged-out user goes to login, a null or
        // logged-in user to the profile, then the sheet is dismissed.
        if (activity is HomeActivity) {
            val user = this.userInfo
            if (user != null && !user.loggedIn) {
                this.startActivity(Intent(this.getActivity(), LoginActivity::class.java))
            } else {
                this.startActivity(Intent(this.getActivity(), UserProfileActivity::class.java))
            }
            this.dismiss()
        }
    }

    override fun onLegalLinkClick(linkId: Long, title: String) {
        this.activity?.let {
            ContextUtils.openPage(it, title, linkId)
        }
    }

    /**
     * After dropping the adapter and the subscription observers, the fragment reached through
     * itemViewFinder either closes its video fragment or, when extraBool is set, only clears
     * isPaywallShown; with no finder nothing more happens.
     */
    override fun onCancel(dialog: DialogInterface) {
        this.adapter = null
        this.activity?.let {
            purchaseViewModelLazy.subscriptionsLiveData.removeObservers(it)
        }
        val itemViewFinder = this.itemViewFinder
        if (itemViewFinder != null) {
            if (!extraBool) {
                itemViewFinder.fragment.closeVideoFragment()
            } else {
                itemViewFinder.fragment.isPaywallShown = false
            }
        }
    }
}
