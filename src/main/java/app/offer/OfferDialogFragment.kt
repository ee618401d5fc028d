/*
 * Builds a subscription offer dialog from a JSON "parameter" argument: onCreateDialog parses it
 * with Moshi, indexes its googleOffers by product id, picks a layout by resourceId and asks the
 * billing manager for details of those ids. Activity-scoped LiveData observers then update
 * accountInfo, dismiss the dialog after a purchase and send purchases for verification. Choosing a
 * product calls onItemSelected, which starts the purchase and tracks an event; onResume sizes the
 * window and onStart fades it in.
 */
package app.offer

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.bumptech.glide.Glide
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.squareup.moshi.Moshi
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.features.login.LoginActivity
import app.util.ContextUtils
import com.lorlevex.news.features.setting.UserProfileActivity
import com.lorlevex.news.pipa.json.RawOfferParameters
import com.lorlevex.news.pipa.json.RawProduct
import app.account3.AccountRepository
import app.account.SettingsViewModel
import app.billing.BillingClientManager
import app.billing.PurchaseViewModel
import app.billing.SubscriptionViewModel
import app.core.AppsFlyerTracker
import app.core.PrefsWriter
import app.location.GeographyViewModel
import app.model.AccountEntity
import app.article.FragmentHolder
import app.article.FunctionObserver
import app.core.SubscriptionPlans
import app.util.DateFormatter
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Dialog that shows the subscription offers described by the "parameter" JSON argument
 * and starts the purchase of the selected offer.
 */
@AndroidEntryPoint
class OfferDialogFragment constructor() : BaseHiltFragment(), PageActionListener {
    /**
     * offerViewModel holds the PurchaseViewModel and purchaseViewModel the SubscriptionViewModel;
     * both are activity-scoped, so their state is shared with the host and outlives this dialog.
     */
    private val offerViewModel: PurchaseViewModel by activityViewModels()
    private val purchaseViewModel: SubscriptionViewModel by activityViewModels()

    @Inject
    lateinit var billingClientLifecycle: BillingClientManager

    @Inject
    lateinit var accountRepository: AccountRepository

    @Inject
    lateinit var myEvent: AppsFlyerTracker

    @Inject
    lateinit var analyticsHelper: PrefsWriter

    /**
     * Set from "extra_bool"; when true the cancel button shows and onCancel clears isPaywallShown,
     * when false the button is hidden and onCancel closes the video fragment.
     */
    var showPurchaseButton = false

    // Article id used when restoring purchases from onContactSupport
    var pendingArticleId: String? = null

    var productId: String? = null
    var productDetails: ProductDetails? = null
    var selectedProduct: RawProduct? = null
    var offerList: List<RawProduct>? = null
    var productDetailsList = ArrayList<ProductDetails>()
    /**
     * Null when arguments are missing or the JSON does not parse; later reads use safe calls,
     * which leads to the default layout and hidden headers.
     */
    @JvmField var offerParameters: RawOfferParameters? = null
    var accountInfo: AccountEntity? = null
    var isTablet = false
    /**
     * Filled at the end of onCreateDialog and applied in onResume; 100 means full width.
     */
    var dialogWidthPercent = 0
    var postType = 0
    var articleId: String? = null
    var listener: FragmentHolder? = null
    /**
     * Rebuilt together from googleOffers on each onCreateDialog; a duplicate id appears twice in
     * productIds, but both maps keep its last entry and index.
     */
    val productIds = ArrayList<String>()
    val productsById = HashMap<String?, RawProduct>()
    val productIndexById = HashMap<String?, Int>()

    var items = ArrayList<OfferItem>()
    var adapter: OfferViewAdapter? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = layoutInflater
        isTablet = resources.getBoolean(R.bool.isTablet)
        showPurchaseButton = false

        if( arguments != null )  {
            showPurchaseButton = requireArguments().getBoolean("extra_bool")
            postType = requireArguments().getInt("extra_post_type", 0)
            articleId = requireArguments().getString("extra_article_id")
            // A missing key yields an empty string, which fails to parse below and leaves
            // offerParameters null.
            val parameter = requireArguments().getString("parameter", "")!!

            // Parse the offer parameters; a malformed value leaves them null.
            var parsed: RawOfferParameters? = null
            // Any exception is swallowed; fromJson also returns null for a JSON null literal.
            try {
                parsed = Moshi.Builder().build()
                    .adapter(RawOfferParameters::class.java)
                    .fromJson(parameter)
            } catch (e: Exception) {
            }
            offerParameters = parsed

            // Update productIds
            offerParameters?.let { parameters ->
                productIds.clear()
                productsById.clear()
                productIndexById.clear()
                // The index is the position in googleOffers, e.g. offers [a, b] give
                // productIndexById {a=0, b=1}.
                parameters.googleOffers?.forEachIndexed { index, product ->
                    productIds.add(product.productId)
                    productsById[product.productId] = product
                    productIndexById[product.productId] = index
                }
            }
        }
        // A missing or unmapped resourceId gives a null layoutResId, which picks the default
        // layout here and the image-header branch further down.
        val layoutIdIndex = offerParameters?.resourceId
        val layoutResId = type_float2layout.get(layoutIdIndex)
        val rootView = inflater.inflate(layoutResId ?: R.layout.layout_purchase_type_new01_default, null)

        val titleHeader = rootView.findViewById<TextView>(R.id.title_header)
        // TextUtils.isEmpty treats null as empty, so a missing title or missing parameters hides
        // the header.
        if (TextUtils.isEmpty(offerParameters?.titleText) == true) {
            titleHeader.visibility = View.GONE
        } else {
            titleHeader.text = offerParameters?.titleText
        }

        // Text
        val textHeader = rootView.findViewById<TextView>(R.id.text_header)
        if (TextUtils.isEmpty(offerParameters?.titleSubText) == true) {
            textHeader.visibility = View.GONE
        } else {
            textHeader.visibility = View.VISIBLE
            textHeader.text = offerParameters?.titleSubText
        }

        // Offers View
        val offers = rootView.findViewById<RecyclerView>(R.id.offer_view)
        offers.itemAnimator = null
        // This fragment becomes the adapter's owner, which OfferClickListener casts to
        // PageActionListener to call onRetry or onRestore.
        adapter = OfferViewAdapter(this, myEvent, Glide.with(this))
        offers.adapter = adapter

        // The billing query and every observer are set up only while attached to an activity.
        activity?.let { hostActivity ->
            // The dialog is built before the fragment has a view (and a view lifecycle), so these observers follow the fragment.
            val viewLifecycleOwner: androidx.lifecycle.LifecycleOwner = this@OfferDialogFragment
            val geographyViewModel: GeographyViewModel by activityViewModels()
            geographyViewModel.siteUrl.observe(viewLifecycleOwner) {
            }

            val settingsViewModel: SettingsViewModel by activityViewModels()
            // A null account state is ignored, so accountInfo keeps the last non-null value.
            settingsViewModel.accountState.observe(viewLifecycleOwner) { accountEntity ->
                if (accountEntity != null) {
                    accountInfo = accountEntity
                }
            }

            billingClientLifecycle.querySubscriptionDetails(this.productIds)
            // Subscription details arrive through a FunctionObserver wrapping an
            // OfferViewModelCallback for this fragment.
            offerViewModel.subscriptionsLiveData.observe(viewLifecycleOwner, FunctionObserver(OfferViewModelCallback(this, 2), 22))
            // Pending Transaction
            billingClientLifecycle.purchasesLiveData.observe(viewLifecycleOwner) {
                // Any emission copies articleId into pendingArticleId, which onContactSupport
                // needs before it re-verifies.
                pendingArticleId = articleId
            }
            offerViewModel.purchaseEvent.observe(viewLifecycleOwner) { purchased ->
                if (purchased != null && !hostActivity.isFinishing) {
                    dismissAllowingStateLoss()
                }
            }
            offerViewModel.purchasesLiveData.observe(viewLifecycleOwner) { purchaseList ->
                if (!purchaseList.isNullOrEmpty()) {
                    // Each non-empty purchase list is sent for verification with this dialog's
                    // article id.
                    restorePurchases(articleId, purchaseList)
                }
            }
            purchaseViewModel.purchaseEvents.observe(viewLifecycleOwner) { verified ->
                Toast.makeText(
                    hostActivity,
                    if (verified != null && verified > 0) R.string.subscription_verify_success else R.string.subscription_verify_failed,
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        val builder = MaterialAlertDialogBuilder(requireActivity())
        // Only the default layout gets a header image: a custom title view when the first image
        // URL is empty, otherwise that URL loaded into offer_image.
        if( layoutResId == null ) {
            val topImage = if (offerParameters?.images?.isNotEmpty() == true) {
                offerParameters?.images?.get(0)?.url
            } else {
                null
            }
            if( TextUtils.isEmpty(topImage) ) {
                val imageView = inflater.inflate(R.layout.layout_header_offer, null)
                builder.setCustomTitle(imageView)
            } else {
                rootView.findViewById<View>(R.id.title_superscript).visibility = View.INVISIBLE
                val imageView = rootView.findViewById<ImageView>(R.id.offer_image)
                imageView.visibility = View.INVISIBLE
                if (TextUtils.isEmpty(topImage)) {
                    Glide.with(this).load(R.drawable.headerimage).into(imageView)
                } else {
                    Glide.with(this).load(topImage).into(imageView)
                }
                imageView.visibility = View.VISIBLE
            }
        } else {
            rootView.findViewById<View>(R.id.title_superscript).visibility = View.INVISIBLE
        }

        builder.setView(rootView)
        val dialog = builder.create()
        // Touches outside do not close the dialog; cancelling still reaches onCancel.
        dialog.setCanceledOnTouchOutside(false)

        val cancel = rootView.findViewById<Button>(R.id.cancel)
        if (showPurchaseButton) {
            // A non-empty cancelText replaces the label and is underlined; otherwise the layout's
            // own text stays.
            if (TextUtils.isEmpty(offerParameters?.cancelText) != true) {
                cancel.paintFlags = cancel.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                cancel.text = offerParameters?.cancelText
            }
            cancel.setOnClickListener(ClickHandler(this, 0))
        } else {
            cancel.visibility = View.GONE
        }

        dialogWidthPercent = requireContext().resources.getInteger(R.integer.dialogWidthPercent)
        return dialog
    }

    /**
     * Sends one verification per product id per purchase, so a purchase covering two products
     * makes two calls with the same token, time and article id; a null accountInfo passes a null
     * auth token.
     */
    fun restorePurchases(articleId: String?, purchases: List<Purchase>) {
        for( purchase in purchases) {
            for (productId in purchase.products) {
                purchaseViewModel.subsRepo.verifyGoogleSubscription2(
                    accountInfo?.authToken,
                    accountRepository.getDefaultName(),
                    productId,
                    purchase.purchaseToken,
                    articleId,
                    purchase.purchaseTime
                )
            }
        }
    }

    override fun onItemSelected(productDetails: ProductDetails) {
        productId = productDetails.productId
        this.productDetails = productDetails

        offerParameters?.googleOffers?.let { offers ->
            for ( item in offers) {
                // The loop does not stop at a match, so the last matching entry wins; with no
                // match selectedProduct keeps its earlier value.
                if( productId == item.productId )  {
                    selectedProduct = item
                }
            }
        }

        // Launch Google Purchases.
        activity?.let {
            offerViewModel.buySubscription(it, productDetails)
        }
        val plan = this.productDetails?.let { DateFormatter.format(it) }
        // The event name is the product's eventClick when set; otherwise planToSku derives it from
        // the DateFormatter text and showPurchaseButton.
        val sku = if( selectedProduct == null || TextUtils.isEmpty(selectedProduct?.eventClick) ) {
            SubscriptionPlans.planToSku(plan, true, showPurchaseButton)
        } else {
            selectedProduct?.eventClick
        }
        myEvent.trackEvent2(sku)
    }

    override fun onRetry() {
    }

    override fun onReviewMore() {

    }

    /**
     * Acts only inside HomeActivity: an account known to be logged out opens login, while a
     * logged-in or still null account opens the profile, then the dialog closes.
     */
    override fun onRestore() {
        if( activity is HomeActivity) {
            if (accountInfo != null && !accountInfo!!.loggedIn) {
                startActivity(Intent(activity, LoginActivity::class.java))
            } else {
                startActivity(Intent(activity, UserProfileActivity::class.java))
            }
            dismiss()
        }
    }

    /**
     * Nothing happens without a listener; otherwise the mode set by showPurchaseButton decides
     * between clearing the paywall flag and closing the video fragment.
     */
    override fun onCancel(dialog: DialogInterface) {
        val listener = listener
        if (listener != null) {
            if( !showPurchaseButton ) {
                listener.fragment.closeVideoFragment()
            } else {
                listener.fragment.isPaywallShown = false
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val dialog = dialog as AlertDialog?
        if (dialog != null) {
            val window: Window = dialog.window ?: return
            val size = Point()
            val display = window.windowManager.defaultDisplay
            display.getSize(size)
            val width = size.x

            if( dialogWidthPercent == 100) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                // Width is a share of the display width, e.g. 90 percent of 1200 pixels gives 1200
                // * 90 / 100 = 1080, while height wraps content.
                window.setLayout(width * dialogWidthPercent / 100, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog ?: return

        val window = dialog.window ?: return

        // The whole window fades from transparent to opaque over 1000 ms on every start, including
        // returns from the background.
        val decor = window.decorView
        val startAlpha = 0.0f
        val endAlpha = 1.0f
        // Fade the dialog in
        val animator: Animator =
                ObjectAnimator.ofPropertyValuesHolder(decor, PropertyValuesHolder.ofFloat("alpha", startAlpha, endAlpha))

        animator.duration = 1000

        animator.start()

    }

    override fun onContactSupport() {
        // Acts only when the billing manager already holds a purchase list: empty shows a
        // no-purchases toast, and non-empty re-verifies only once pendingArticleId has been set.
        billingClientLifecycle.purchaseListLiveData.value?.let { purchases ->
            if( purchases.isEmpty() ) {
                Toast.makeText(activity, R.string.toast_no_active_purchases_message_after_pay, Toast.LENGTH_LONG).show()
            } else if ( pendingArticleId != null ) {
                restorePurchases(pendingArticleId, purchases)
                Toast.makeText(activity, R.string.subscription_verify_delay, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onLegalLinkClick(id: Long, title: String) {
        // Opens the legal page by id and title only while attached to an activity.
        activity?.let {
            ContextUtils.openPage(it, title, id)
        }
    }

    companion object {
        /**
         * Offer type to layout resource map
         */
        val type_float2layout = HashMap<String?, Int>()

        /**
         * Keys must match resourceId exactly; any other value, including null, falls back to the
         * default layout.
         */
        init {
            type_float2layout.put("jasper01", R.layout.layout_purchase_type_jasper01)
            type_float2layout.put("joshua01", R.layout.layout_purchase_type_joshua01)
            type_float2layout.put("roman01", R.layout.layout_purchase_type_roman01)
            type_float2layout.put("ivan01", R.layout.layout_purchase_type_ivan01)
            type_float2layout.put("pricechange", R.layout.layout_purchase_type_pricechange)
        }
    }
}
