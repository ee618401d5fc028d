/*
 * Shows a subscription offer screen built from a JSON offer description in the launching intent,
 * and handles buying subscriptions, recording existing purchases and opening related screens.
 * onCreate parses that JSON and indexes its Google offers by product id. It then asks the billing
 * manager for their details and connects LiveData from two lazily created view models and the
 * billing manager to callback objects, but skips all of this when parsing fails. User actions
 * arrive through the PageActionListener methods: choosing a product starts a purchase and logs a
 * click event, onContactSupport records held purchases, and the other methods show a dialog,
 * rebuild the list or open another screen. Products and footer live in two RecyclerViews, each
 * with its own adapter.
 */
package com.lorlevex.news.offer

import app.account.SettingsViewModel
import app.account3.AccountRepository
import androidx.appcompat.app.AlertDialog
import com.lorlevex.news.features.login.BaseActivity
import app.article.FunctionObserver
import app.article.UiActionHandler
import app.billing.BillingClientManager
import app.billing.PurchaseViewModel
import app.billing.SubscriptionViewModel
import app.core.AppsFlyerTracker
import app.core.PrefsWriter
import app.core.SubscriptionPlans
import androidx.lifecycle.ViewModelLazy as PostAuthorCache
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import app.util.DateFormatter
import com.squareup.moshi.Moshi
import app.model.AccountEntity
import app.offer.OfferDialogClickListener
import app.offer.OfferItem
import app.offer.OfferSubscriptionCallback
import app.offer.OfferViewAdapter
import app.offer.PageActionListener
import app.offer.TopSpacingDecoration
import app.offer.ViewModelSupplier
import com.android.billingclient.api.ProductDetails
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.Purchase
import com.bumptech.glide.Glide
import com.lorlevex.news.R
import com.lorlevex.news.features.login.LoginActivity
import com.lorlevex.news.features.setting.SettingPageActivity
import com.lorlevex.news.features.setting.UserProfileActivity
import com.lorlevex.news.pipa.json.RawOfferParameters
import com.lorlevex.news.pipa.json.RawProduct

class OfferSubscriptionActivity : BaseActivity(10), PageActionListener {
  /**
   * Must be assigned before onCreate, which passes it to both adapters; reading it earlier throws
   * UninitializedPropertyAccessException.
   */
  lateinit var myEvent: AppsFlyerTracker

  lateinit var tracker: PrefsWriter

  lateinit var accountRepository: AccountRepository

  @JvmField
  var user: AccountEntity? = null

  @JvmField
  var offerParameters: RawOfferParameters? = null

  /**
   * Must also be set before onCreate, which calls querySubscriptionDetails on it; onContactSupport
   * reads its purchaseListLiveData value directly.
   */
  lateinit var billingClientLifecycle: BillingClientManager
  @JvmField
  var productAdapter: OfferViewAdapter? = null
  @JvmField
  var footerAdapter: OfferViewAdapter? = null
  @JvmField
  var selectedProductId: String? = null
  @JvmField
  var productDetails: ProductDetails? = null
  @JvmField
  var selectedProduct: RawProduct? = null
  @JvmField
  var isTablet = false

  @JvmField
  var dialog: AlertDialog? = null

  @JvmField
  var isPurchasing = false

  @JvmField
  val productIds: ArrayList<String> = ArrayList()

  /**
   * Filled in onCreate from googleOffers in list order; a repeated product id keeps the later
   * product here, while productIds lists it twice.
   */
  @JvmField
  val productsById: HashMap<String?, RawProduct?> = HashMap()

  /**
   * Position of each product within googleOffers, e.g. the third offer maps to 2.
   */
  @JvmField
  val productIndexById: HashMap<String?, Int?> = HashMap()

  @JvmField
  var pendingItems: ArrayList<OfferItem?> = ArrayList()

  /**
   * Set to true once onReviewMore has rebuilt the list with every footer item.
   */
  @JvmField
  var productsLoaded: Boolean = false

  @JvmField
  val viewModel: PostAuthorCache<PurchaseViewModel>

  @JvmField
  var listItems: ArrayList<OfferItem?>

  @JvmField
  val headerItems: ArrayList<OfferItem?> = ArrayList()

  @JvmField
  val footerItems: ArrayList<OfferItem?> = ArrayList()

  @JvmField
  val purchaseViewModel: PostAuthorCache<SubscriptionViewModel>

  init {
    // ViewModelLazy creates the PurchaseViewModel only on the first read of value, using the
    // store, factory and extras producers given here, and returns the same instance afterwards.
    viewModel = PostAuthorCache<PurchaseViewModel>(
      PurchaseViewModel::class, { ViewModelSupplier(this, 4)() as ViewModelStore },
      { ViewModelSupplier(this, 3)() as ViewModelProvider.Factory },
      { ViewModelSupplier(this, 5)() as CreationExtras }
    )
    this.listItems = ArrayList<OfferItem?>()

    purchaseViewModel = PostAuthorCache<SubscriptionViewModel>(
      SubscriptionViewModel::class,
      { ViewModelSupplier(this, 7)() as ViewModelStore },
      { ViewModelSupplier(this, 6)() as ViewModelProvider.Factory },
      { ViewModelSupplier(this, 8)() as CreationExtras }
    )
  }

  /**
   * Makes one recordPurchase call per product id inside each purchase, so a purchase covering two
   * products is recorded twice with the same token and time. With no user the auth token passed is
   * null, and the call is still made.
   */
  fun consumePurchases(purchases: List<Purchase>) {
    for (purchase in purchases) {
      val iterator = purchase.products.iterator()

      while (iterator.hasNext()) {
        val sku = iterator.next() as String
        val token = purchase.purchaseToken
        val subscriptionViewModel = purchaseViewModel.value
        val authToken = this.user?.authToken
        val defaultName = accountRepository.getDefaultName()
        subscriptionViewModel.recordPurchase(
          authToken,
          defaultName,
          sku,
          token,
          purchase.purchaseTime
        )
      }
    }
  }

  /**
   * Starts the billing flow before looking up the matching offer, then logs a click event. Every
   * offer is compared, so if product ids repeat the last match wins.
   */
  override fun onItemSelected(productDetails: ProductDetails) {
    this.selectedProductId = productDetails.productId
    this.productDetails = productDetails
    viewModel.value.buySubscription(this, productDetails)
    val offerParameters = this.offerParameters
    var rawProducts: List<RawProduct>? = null
    if (offerParameters != null) {
      rawProducts = offerParameters.googleOffers
    }
    if (rawProducts == null) {
      rawProducts = emptyList()
    }

    val iterator = rawProducts.iterator()

    while (iterator.hasNext()) {
      val product = iterator.next()
      if (this.selectedProductId == product.productId) {
        this.selectedProduct = product
      }
    }

    var eventClick: String? = null
    // The offer's own eventClick is used when it is non-empty; otherwise a name is derived from
    // the ProductDetails through DateFormatter and mapped by planToSku, which receives null if
    // productDetails is null.
    if ((this.selectedProduct == null) || TextUtils.isEmpty(this.selectedProduct!!.eventClick)) {
      val details = this.productDetails
      if (details != null) {
        eventClick = DateFormatter.format(details)
      }

      eventClick = SubscriptionPlans.planToSku(eventClick, true, false)
    } else {
      val selectedProduct = selectedProduct
      if (selectedProduct != null)
        eventClick = selectedProduct.eventClick

    }

    this.myEvent.trackEvent2(eventClick)
  }

  override fun onRetry() {
    // A dialog still on screen is dismissed first, so at most one is shown.
    if ((this.dialog != null) && this.dialog!!.isShowing()) {
      this.dialog?.dismiss()
    }

    val builder = AlertDialog.Builder(this)
    builder.setTitle(R.string.dialog_contact_support_title)
    builder.setMessage(R.string.verified_token_error_message)
    val configured = builder
      .setPositiveButton(
        android.R.string.ok,
        OfferDialogClickListener(this, 0)
      ).setNegativeButton(
        android.R.string.cancel, OfferDialogClickListener(
          this,
          1
        )
      )
    // Back presses and outside touches cannot close it, so the user must press one of the two
    // buttons.
    configured.setCancelable(false)
    this.dialog = configured.create()

    this.dialog!!.show()
  }

  override fun onReviewMore() {
    // A new list object replaces the old one instead of being changed in place, so the adapter
    // gets a different instance. Order: header items, OfferItem(65), all footer items,
    // OfferItem(67); forceExpand true makes limitVisibleItems return an unshortened copy.
    listItems = ArrayList<OfferItem?>()
    listItems.addAll(this.headerItems)
    listItems.add(OfferItem(65))
    productsLoaded = true
    listItems.addAll(limitVisibleItems(this.footerItems, true))
    listItems.add(OfferItem(67))
    productAdapter?.submitList(listItems)
  }

  override fun onRestore() {
    // A missing user is treated like a logged-out one: login opens and this screen finishes,
    // whereas a logged-in user keeps this screen beneath the profile screen.
    if ((this.user == null) || !(this.user!!.loggedIn)) {
      this.startActivity(Intent(this, LoginActivity::class.java))
      this.finish()
    } else {
      this.startActivity(Intent(this, UserProfileActivity::class.java))
    }
  }

  public override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    this.isTablet = this.getResources().getBoolean(R.bool.is_tablet)
    this.setContentView(R.layout.activity_offer_subscription)
    this.setSupportActionBar(this.findViewById<Toolbar>(R.id.toolbar))
    val actionBar = this.getSupportActionBar()
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true)
      actionBar.setDisplayShowTitleEnabled(false)
      actionBar.setDisplayShowHomeEnabled(true)
    }

    // Unlike the two field view models, this one is created at once by reading value and is used
    // only to observe accountState.
    val settingsViewModel = PostAuthorCache<SettingsViewModel>(
      SettingsViewModel::class,
      { ViewModelSupplier(this, 1)() as ViewModelStore },
      { ViewModelSupplier(this, 0)() as ViewModelProvider.Factory },
      { ViewModelSupplier(this, 2)() as CreationExtras }
    ).value
    settingsViewModel.accountState.observe(this, FunctionObserver(
      OfferSubscriptionCallback(this, 0), 23))

    val productRecycleview = this.findViewById<RecyclerView>(R.id.product_recycleview)
    this.productAdapter = OfferViewAdapter(
      this, myEvent,
      Glide.with(this)
    )
    productRecycleview.setAdapter(this.productAdapter)
    // Both lists disable item animations. The decoration below uses the system display density,
    // e.g. at density 2.0 the offset is -(150 × 2) + 2 = -298 pixels.
    productRecycleview.setItemAnimator(null)
    // Negative spacing pulls the product list up under the header by about 150dp.
    productRecycleview.addItemDecoration(
      TopSpacingDecoration(
        -((150.0f * Resources.getSystem().getDisplayMetrics().density).toInt()) + 2
      )
    )
    val footerRecycleview = this.findViewById<RecyclerView>(R.id.footer_recycleview)
    this.footerAdapter = OfferViewAdapter(
      this, myEvent,
      Glide.with(this)
    )
    footerRecycleview.setAdapter(this.footerAdapter)
    footerRecycleview.setItemAnimator(null)
    // Only when the lock_orientation resource is true is the requested orientation set to 1.
    if (this.getResources().getBoolean(R.bool.lock_orientation)) {
      this.setRequestedOrientation(1)
    }

    val intent: Intent = this.getIntent()
    // A missing extra becomes an empty string before parsing.
    var offerString: String? = intent.getStringExtra("offer_parameter")
    if (offerString == null) {
      offerString = ""
    }

    var parsed: Any? = null
    // Any exception while parsing is swallowed and leaves parsed null; offerParameters is then
    // null, and the indexing, billing query and every observer below are skipped.
    try {
      parsed = Moshi.Builder().build()
        .adapter(RawOfferParameters::class.java)
        .fromJson(offerString)
    } catch (e: Exception) {
    }
    val rawOfferParameters = parsed as RawOfferParameters?

    this.offerParameters = rawOfferParameters
    if (rawOfferParameters != null) {
      // The three lookups are cleared and rebuilt together, so all of them describe the same
      // googleOffers list.
      this.productIds.clear()
      this.productsById.clear()
      this.productIndexById.clear()
      var i = 0
      val iterator = rawOfferParameters.googleOffers.iterator()

      while (iterator.hasNext()) {
        val product = iterator.next()
        this.productIds.add(product.productId)
        this.productsById.put(product.productId, product)
        this.productIndexById.put(product.productId, i)
        ++i
      }

      // Requests billing details for every collected id, repeats included.
      this.billingClientLifecycle.querySubscriptionDetails(this.productIds)
      // Defaults are filled in only when the offer has neither benefits nor images. Each
      // bootstrap_intro entry becomes one RawImage with its other two fields null. This changes
      // the parsed object that the UiActionHandler below also receives.
      if (rawOfferParameters.benefits.isEmpty() && rawOfferParameters.images.isEmpty()) {
        rawOfferParameters.titleText = this.getString(R.string.special_offer_text)
        rawOfferParameters.titleSubText = this.getString(R.string.special_offer_tip)
        val introImages = this.getResources().getStringArray(R.array.bootstrap_intro)
        val count: Int = introImages.size
        var index = 0

        while (index < count) {
          val image: String = introImages[index]
          rawOfferParameters.images.add(RawOfferParameters.RawImage(image, null, null))
          ++index
        }
      }

      // Each observer is tied to this activity's lifecycle, so LiveData stops delivering after
      // destruction; subscription results go to a handler that also holds the parsed offer
      // parameters.
      this.viewModel.value.subscriptionsLiveData.observe(
        this,
        FunctionObserver(
          UiActionHandler(
            9, this,
            rawOfferParameters
          ), 23))
      this.billingClientLifecycle.purchasesLiveData.observe(
        this, FunctionObserver(
          OfferSubscriptionCallback(
            this,
            1
          ), 23))
      viewModel.value.purchaseEvent.observe(
        this, FunctionObserver(
          OfferSubscriptionCallback(
            this,
            2
          ), 23))
      viewModel.value.activeSubscriptions.observe(
        this, FunctionObserver(
          OfferSubscriptionCallback(
            this,
            3
          ), 23))
      purchaseViewModel.value.purchaseEvents.observe(
        this,
        FunctionObserver(
          OfferSubscriptionCallback(this, 4), 23))
    }
  }

  public override fun onDestroy() {
    // Dismissing before super.onDestroy keeps a visible dialog from outliving the activity's
    // window.
    if ((this.dialog != null) && this.dialog!!.isShowing()) {
      this.dialog?.dismiss()
    }

    super.onDestroy()
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // This item finishes the activity, but the event still goes to super, whose result is
    // returned.
    if (item.getItemId() == 16908332) {
      this.finish()
    }

    return super.onOptionsItemSelected(item)
  }

  override fun onContactSupport() {
    // Reads the current value without observing it. A null list does nothing, an empty list shows
    // a notice, and otherwise every purchase is recorded through consumePurchases.
    val lifecycle = this.billingClientLifecycle.purchaseListLiveData
    val purchases = lifecycle.value
    if (purchases != null) {
      if (purchases.isEmpty()) {
        Toast.makeText(this, R.string.no_purchase_restored, 1).show()
      } else {
        consumePurchases(purchases)
        Toast.makeText(this, R.string.purchases_restored, 1).show()
      }
    }
  }

  /**
   * Opens the settings page with the article id and title as extras.
   */
  override fun onLegalLinkClick(articleId: Long, title: String) {
    val intent = Intent(this, SettingPageActivity::class.java)
    intent.putExtra("extra_article_id", articleId)
    intent.putExtra("extra_article_title", title)
    startActivity(intent)
  }

  companion object {
    @JvmStatic
    fun limitVisibleItems(
      source: ArrayList<OfferItem?>,
      forceExpand: Boolean
    ): ArrayList<OfferItem?> {
      val limited: ArrayList<OfferItem?> = ArrayList<OfferItem?>()
      // With forceExpand false and more than four items, the first four are kept and OfferItem(41)
      // is appended, so six items become five entries. Four or fewer items, or forceExpand true,
      // give a full copy. A new list is always returned and the source is never modified.
      if (!forceExpand && (source.size > 4)) {
        var i = 0

        val iterator = source.iterator()

        while (iterator.hasNext()) {
          val item = iterator.next()
          limited.add(item)
          ++i
          // i reaches 4 after the fourth item, which ends the loop.
          if (i > 3) {
            break
          }
        }

        limited.add(OfferItem(41))
        return limited
      } else {
        limited.addAll(source)
        return limited
      }
    }
  }
}
