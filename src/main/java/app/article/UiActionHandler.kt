/*
 * Packs several unrelated callbacks into one Function1, with the branch chosen by kind when the
 * handler is built. target is the object acted on, argument is an extra value fixed at
 * construction, and p0 is the value passed to invoke. Each branch casts target, argument and p0 to
 * the types it expects, so a handler built with a mismatched kind fails with ClassCastException.
 * The branches cover a rule-set run for an article, account-driven UI, Play Store subscription
 * links, the home category pager, one-shot event delivery, building the offer screen lists, and
 * starting or clearing a media download.
 */
package app.article

import android.app.Application
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.MediaItem
import app.paywall.PaywallHelper as ActionRouter
import app.category.CategoryFragment
import app.category2.HomeCategoriesFragment
import app.category2.HomePagerAdapter
import app.category2.HomeTabListener
import app.core.SubscriptionPlans
import app.dispatch.CommonUtils
import app.dispatch.DispatchRunnable
import app.download.DownloadViewModel
import app.download.MediaDownloadLoader
import logging.Logger2
import app.model.AccountEntity
import app.model.MenuItem as NestedMenuItem
import app.offer.OfferDialogFragment
import app.offer.OfferItem
import app.offer.OfferSubscriptionFragment
import app.offer2.CountDownEvent
import app.offer2.PipaConstants
import app.offer2.PipaUtils
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.tabs.TabLayout
import com.lorlevex.news.R
import com.lorlevex.news.features.login.ChangePasswordActivity
import com.lorlevex.news.features.login.LoginActivity
import com.lorlevex.news.offer.OfferSubscriptionActivity
import com.lorlevex.news.pipa.json.RawOfferParameters
import com.squareup.moshi.Moshi
import com.lorlevex.news.pipa.json.RuleResponse
import com.lorlevex.news.pipa.server.GeoLocationResponse
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Kinds 2 and 11 act the same, and any kind not listed in the when, such as 3, falls through to
 * the download branch.
 */
class UiActionHandler(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val argument: Any?) : Function1<Any?, Unit> {
    override fun invoke(p0: Any?) {
        when (kind) {
            0 -> { // ArticleDetailFragment: rule response changed
                val ruleResponse = p0 as RuleResponse?
                Log.d("ArticleDetailFragment", "fetchExperiencePlan() onChanged ruleResponseData")
                val self = target as ArticleDetailFragment
                // The event list always starts with article-page, followed by any pending
                // comments, then the UTM-derived entries from the article URL.
                val eventType = ArrayList<String>()
                eventType.add("article-page")
                val comments = self.pendingComments
                if (null != comments) {
                    eventType.addAll(comments)
                }
                val articleUrl = argument as String?
                articleUrl?.let {
                    if (!TextUtils.isEmpty(articleUrl)) {
                        val articleUri = Uri.parse(articleUrl)
                        if (null != articleUri) {
                            val keys = SubscriptionPlans.utmParams
                            // Assumes utmParams holds at least three keys and checks only the
                            // first three; a key k whose query value is v adds both k and k_v, so
                            // a hypothetical src=mail yields src and src_mail.
                            for (index in 0 until 3) {
                                val key = keys[index]
                                val value = articleUri.getQueryParameter(key)
                                if (!TextUtils.isEmpty(value)) {
                                    eventType.add(key)
                                    eventType.add("${key}_$value")
                                }
                            }
                        }
                    }
                }
                val activity = self.activity
                // Any open sticky countdown or offer subscription dialog is dismissed before the
                // rule set runs; without an activity this step is skipped.
                if (null != activity) {
                    val ft = activity.supportFragmentManager
                    val f5 = ft.findFragmentByTag("fragment_sticky_countdown")
                    if (null != f5) {
                        (f5 as androidx.fragment.app.DialogFragment).dismiss()
                    }
                    val f6 = ft.findFragmentByTag("fragment_offer_subscription")
                    if (null != f6) {
                        (f6 as androidx.fragment.app.DialogFragment).dismiss()
                    }
                }
                val geo = self.ymkSubsRepository.geoLocation.value as GeoLocationResponse.GeoLocation?
                val account = self.currentAccount
                // The rule set runs only when both geolocation and account are known; in that case
                // a null p0 throws at the !! below, and a null URL is passed as an empty string.
                if (null != geo && null != account) {
                    val playerViewModel = self.playerViewModel
                    val repo = self.subscriptionRepository
                    playerViewModel.executeRuleSet(geo, ruleResponse!!, account, repo, self.articleId, articleUrl.orEmpty(), eventType)
                }
            }
            1 -> { // ArticleDetailFragment2: account loaded
                val accountEntity = p0 as AccountEntity
                val frag = target as ArticleDetailFragment2
                // The token is appended with &, so articleUrl is expected to carry a query string
                // already; an empty token still yields a trailing &token=.
                val articleCommentUrl = frag.articleUrl + "&token=" + accountEntity.authToken
                frag.webView.loadUrl(articleCommentUrl)
                // Without a token the action button is shown and wired to ActionClickListener2,
                // with the view passed as argument.
                if (TextUtils.isEmpty(accountEntity.authToken)) {
                    frag.actionButton.visibility = View.VISIBLE
                    frag.actionButton.setOnClickListener(ActionClickListener2(2, frag, argument as View))
                } else {
                    // The unused flag makes the button hide only once; later loads with a token
                    // leave its visibility alone.
                    if (!frag.unused) {
                        frag.unused = true
                        frag.actionButton.visibility = View.GONE
                    }
                }
            }
            10 -> {
                val reason = p0 as String?
                Logger2.log("OfferSubscriptionDialogFragment", "Viewing subscriptions on the Google Play Store, already bought")
                var subscriptionsUrl = "https://play.google.com/store/account/subscriptions"
                // With a SKU the link narrows to that subscription, so package p and SKU s give
                // subscriptions?package=p&sku=s, and Locale.US keeps the formatting
                // locale-independent; without a SKU the general subscriptions page opens.
                if (null != reason) {
                    subscriptionsUrl = java.lang.String.format(Locale.US, "https://play.google.com/store/account/subscriptions?package=%s&sku=%s", (target as FragmentActivity).applicationContext.packageName, reason)
                }
                // The activity is started from the dialog fragment passed as argument, while
                // target only supplies the package name.
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(subscriptionsUrl)
                (argument as OfferDialogFragment).startActivity(intent)
            }
            4 -> { // HomeCategoriesFragment: categories loaded
                val menuItems = p0 as MutableList<NestedMenuItem>
                val adapter = target as HomeCategoriesFragment
                adapter.categories = menuItems as MutableList<Any>
                val vp = adapter.viewPager
                // A new HomePagerAdapter is built for every delivery, and it is set on the pager
                // before the tabs are bound so that the tabs are built from the new categories.
                adapter.pagerAdapter = HomePagerAdapter(adapter.childFragmentManager, menuItems)
                vp.adapter = adapter.pagerAdapter
                // Clearing first keeps repeated deliveries from stacking PageChangeListener
                // instances on the same pager.
                vp.clearOnPageChangeListeners()
                vp.addOnPageChangeListener(PageChangeListener(adapter, 1))
                val tabs = argument as TabLayout
                // Clearing before setupWithViewPager drops the HomeTabListener from any earlier
                // call, so only one is attached after this block.
                tabs.clearOnTabSelectedListeners()
                tabs.setupWithViewPager(vp)
                tabs.addOnTabSelectedListener(HomeTabListener(adapter, 0))
            }
            5 -> { // ChangePasswordActivity: account loaded
                val account = p0 as AccountEntity
                val author = target as ChangePasswordActivity
                author.token = account.authToken
                (argument as Button).visibility = View.VISIBLE
            }
            8 -> {
                // Uses the same Play Store routing as kind 10, but logs the item id, which prints
                // as null when absent, and starts the activity from an OfferSubscriptionFragment.
                val itemId = p0 as String?
                Logger2.log("OfferSubsBottomSheetDialogFragment", CommonUtils.concat("Viewing subscriptions on the Google Play Store, already bought: ?", itemId.toString()))
                var subscriptionsUrl = "https://play.google.com/store/account/subscriptions"
                if (null != itemId) {
                    subscriptionsUrl = java.lang.String.format(Locale.US, "https://play.google.com/store/account/subscriptions?package=%s&sku=%s", (target as FragmentActivity).applicationContext.packageName, itemId)
                }
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(subscriptionsUrl)
                (argument as OfferSubscriptionFragment).startActivity(intent)
            }
            11 -> {
                // compareAndSet(true, false) lets exactly one call through each time the event's
                // state becomes true; later calls, including those for other observers, see false
                // and are dropped.
                if (((target as EventLiveData<*>).state as AtomicBoolean).compareAndSet(true, false)) {
                    (argument as androidx.lifecycle.Observer<Any?>).onChanged(p0)
                }
            }
            2 -> {
                // Same one-shot forwarding as kind 11.
                if (((target as EventLiveData<*>).state as AtomicBoolean).compareAndSet(true, false)) {
                    (argument as androidx.lifecycle.Observer<Any?>).onChanged(p0)
                }
            }
            9 -> {
                // the numbers passed to OfferItem are its view types
                val productDetailsMap = p0 as Map<*, *>
                // Fresh lists replace the old ones on the activity and headerItems is cleared, so
                // each delivery rebuilds the screen rather than appending to it.
                val listItems = ArrayList<OfferItem?>()
                val adapter = target as OfferSubscriptionActivity
                adapter.listItems = listItems
                adapter.pendingItems = ArrayList()
                adapter.headerItems.clear()
                val offerParameters = argument as RawOfferParameters
                if (offerParameters.isTop()) {
                    adapter.headerItems.add(OfferItem(66))
                }
                if (!TextUtils.isEmpty(offerParameters.titleText)) {
                    adapter.headerItems.add(OfferItem(11, offerParameters.titleText))
                }
                if (!TextUtils.isEmpty(offerParameters.titleSubText)) {
                    adapter.headerItems.add(OfferItem(12, offerParameters.titleSubText))
                }
                val isCompactHeader = offerParameters.images.size == 1
                // Style 21 is one image with no title or subtitle, 22 is one image with either,
                // and 23 covers zero or several images.
                val style = if (isCompactHeader) {
                    if (TextUtils.isEmpty(offerParameters.titleText) && TextUtils.isEmpty(offerParameters.titleSubText)) 21 else 22
                } else {
                    23
                }
                // images[0] is read only for styles 21 and 22, which require exactly one image, so
                // an empty image list is never indexed.
                val sectionTitle = if (style != 23) offerParameters.images[0].url else null
                adapter.headerItems.add(OfferItem(sectionTitle, style, offerParameters.images))
                // The benefits title and its items are added only when at least one benefit
                // exists.
                if (!offerParameters.benefits.isEmpty()) {
                    if (!TextUtils.isEmpty(offerParameters.benefitsTitle)) {
                        adapter.headerItems.add(OfferItem(37, offerParameters.benefitsTitle))
                    }
                    for (i in offerParameters.benefits) {
                        adapter.headerItems.add(OfferItem(32, i.text))
                    }
                }
                // The product list is made of the header items, a 65 item, the reviews trimmed by
                // limitVisibleItems according to productsLoaded, and then 64 or 67 depending on
                // isTop.
                listItems.addAll(adapter.headerItems)
                listItems.add(OfferItem(65))
                adapter.footerItems.clear()
                val reviewInfo = offerParameters.reviewInfo
                if (null != reviewInfo) {
                    val list = reviewInfo.reviews
                    // Reviews are shown only when the list is present and non-empty; the first
                    // footer item summarises the title, count and score.
                    if (null != list && !list.isEmpty()) {
                        adapter.footerItems.add(OfferItem(reviewInfo.title, reviewInfo.count, reviewInfo.score))
                        for (item2 in list) {
                            adapter.footerItems.add(OfferItem(item2.author, item2.text))
                        }
                    }
                }
                listItems.addAll(OfferSubscriptionActivity.limitVisibleItems(adapter.footerItems, adapter.productsLoaded))
                if (!offerParameters.isTop()) {
                    listItems.add(OfferItem(64))
                } else {
                    listItems.add(OfferItem(67))
                }
                // The product list is pushed only if productAdapter exists; otherwise it stays in
                // listItems on the activity.
                if (adapter.productAdapter != null) {
                    adapter.productAdapter!!.submitList(listItems)
                }
                // A second list for footerAdapter holds the plan section: a header label, one item
                // per product, a footer label and a 66 item.
                val footer = ArrayList<OfferItem>()
                val headerText = adapter.getString(R.string.offer_subscription_plan_header_label)
                footer.add(OfferItem(34, headerText))
                if (!productDetailsMap.isEmpty()) {
                    // A product is added only when its ProductDetails is non-null and productsById
                    // has its raw entry; otherwise it is skipped, and the map keys are cast to
                    // String.
                    for (productId in productDetailsMap.keys as Set<String>) {
                        val rawProduct = adapter.productsById[productId]
                        val productDetails = productDetailsMap[productId] as com.android.billingclient.api.ProductDetails?
                        if (productDetails == null) continue
                        // Without a stored index the product takes the current list size; right
                        // after the header label that is 1, so it gets neither the default badge
                        // nor the gold background, which are kept for index 0.
                        val productIndex = adapter.productIndexById[productId] as Int? ?: footer.size
                        rawProduct?.let {
                            var style2 = it.style
                            // An empty style, badge, button text color or background color each
                            // falls back to a default taken from resources.
                            if (TextUtils.isEmpty(style2)) {
                                style2 = "twoline"
                            }
                            val type = style2
                            var badge = it.badge
                            if (TextUtils.isEmpty(badge) && productIndex == 0) {
                                badge = adapter.getString(R.string.offer_subscription_best_value_label)
                            }
                            var buttonTextColor = it.buttonTextColor
                            if (TextUtils.isEmpty(buttonTextColor)) {
                                buttonTextColor = adapter.getString(R.color.skipmaroon_light)
                            }
                            var bgColor = it.bgColor
                            if (TextUtils.isEmpty(bgColor)) {
                                bgColor = if (productIndex == 0) adapter.getString(R.color.skipgold) else adapter.getString(R.color.skipgrey)
                            }
                            val productItem = OfferItem(productIndex, type, productId, productDetails,
                                    it.title, it.highLight, it.rewardTitle, badge, it.buttonText,
                                    buttonTextColor, bgColor)
                            // A style of top switches the item to type 53.
                            if (null != type && "top" == type) {
                                productItem.type = 53
                            }
                            footer.add(productItem)
                        }
                    }
                }
                val footerHeaderB = adapter.getString(R.string.offer_subscription_product_section_footer_label)
                footer.add(OfferItem(34, footerHeaderB))
                footer.add(OfferItem(66))
                // Sorting after all additions lets OfferItem's own ordering decide the final
                // layout, so the order of the add calls here need not match it.
                footer.sort()
                adapter.pendingItems.addAll(footer)
                // The same applies here: without footerAdapter the items wait in pendingItems.
                if (adapter.footerAdapter != null) {
                    adapter.footerAdapter!!.submitList(adapter.pendingItems)
                }
            }
            else -> {
                val mediaItem = p0 as MediaItem?
                val author = target as DownloadViewModel
                // Any running progress timer is cancelled and dropped first, whether or not a new
                // item arrives.
                if (null != author.progressTimer) {
                    author.progressTimer!!.cancel()
                }
                author.progressTimer = null
                // A non-null item starts MediaDownloadLoader on the IO dispatcher in
                // viewModelScope, so the load ends when the view model is cleared; a null item
                // clears downloadsLiveData with setValue, which LiveData requires to run on the
                // main thread.
                if (null != mediaItem) {
                    val scope = author.viewModelScope
                                        val dispatcher = kotlinx.coroutines.Dispatchers.IO
                    val arguments = argument as Application
                    scope.launch(dispatcher, block = MediaDownloadLoader(arguments, mediaItem, author, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
                } else {
                    (author.downloadsLiveData.value as androidx.lifecycle.MutableLiveData<Any?>).setValue(null)
                }
            }
        }
    }
}
