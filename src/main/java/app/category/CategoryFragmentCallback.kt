/*
 * Handles, by index, one kind of value delivered to the category screen: the signed-in account,
 * the feed UI state, the device's purchase list, the subscription list, the rule response, or a
 * context for opening the profile, login or sign-up screen. Index 0 wires up the rest: it creates
 * instances for indices 2 and 3 and passes them, wrapped in FunctionObserver, to the purchases and
 * subscriptions f calls. Index 3 in turn creates index 4 for the rule fetch. Each index reads or
 * writes state kept on the fragment, chiefly accountEntity, isInitialLoad and the feed view model.
 */
package app.category

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import app.article.ClickHandler
import app.article.FunctionObserver
import app.article.UiActionHandler
import app.billing.SubscriptionViewModel
import app.callback.SubscriptionCallback
import app.model.AccountEntity
import app.model.PlaySubscription
import app.offer2.PipaAnalytics
import app.remote.Error
import app.remote.LoadingState
import app.remote.Success
import com.android.billingclient.api.Purchase
import com.lorlevex.news.R
import com.lorlevex.news.features.category.CategoryAdapter
import com.lorlevex.news.features.home.top.HomeNewsPost
import com.lorlevex.news.features.login.LoginActivity
import com.lorlevex.news.features.login.SignUpActivity
import com.lorlevex.news.features.setting.UserProfileActivity
import com.lorlevex.news.pipa.json.RuleResponse
import com.lorlevex.news.pipa.server.GeoLocationResponse

class CategoryFragmentCallback(
    val fragment: CategoryFragment,
    val index: Int,
) : (Any?) -> Unit {

    override fun invoke(o: Any?) {
        when (index) {
            0 -> {
                // A null account is still stored on the fragment, clearing any previous one, but
                // it then skips all setup below.
                val account = o as AccountEntity?
                fragment.accountEntity = account
                account?.let { entity ->
                    val activity = fragment.activity
                    // Views and observers are set up only while the fragment has an activity; the
                    // purchase sync after this block runs either way. Each non-null account
                    // delivery repeats this setup and passes new FunctionObserver instances again.
                    activity?.let {
                        fragment.layoutBottomSheet.findViewById<View>(2131362013)
                            .setOnClickListener(ClickHandler(fragment, 1))
                        fragment.layoutBottomSheet.findViewById<TextView>(R.id.errorTitleTextView)
                            .let { fragment.titleView = it }

                        fragment.layoutBottomSheet.findViewById<Button>(R.id.retryButton)
                            .let { fragment.retryButton = it }

                        val geoLocationResult = fragment.feedViewModel.geoLocationNetworkResult
                        val viewLifecycleOwner = fragment.viewLifecycleOwner
                        val actionHandler = UiActionHandler(3, it, fragment)
                        // Geo-location results go to a UiActionHandler with index 3, passed
                        // together with this fragment's view lifecycle owner.
                        geoLocationResult.f(viewLifecycleOwner, FunctionObserver(actionHandler, 3))
                        val billingClientLifecycle = fragment.billingClientLifecycle
                        val viewLifecycleOwner1 = fragment.viewLifecycleOwner
                        // Purchase lists from the billing lifecycle are routed to index 2 of this
                        // class, and subscription lists below are routed to index 3.
                        CategoryFragmentCallback(fragment, 2).let { callback ->
                            val observer = FunctionObserver(callback, 3)
                            billingClientLifecycle.purchases.f(viewLifecycleOwner1, observer)
                        }
                        val subscriptions = fragment.purchaseViewModel.subscriptions
                        val viewLifecycleOwner2 = fragment.viewLifecycleOwner
                        subscriptions.f(viewLifecycleOwner2, FunctionObserver(CategoryFragmentCallback(fragment, 3), 3))
                        // The template web view is hidden here and given a plain WebChromeClient,
                        // JavaScript and text autosizing.
                        fragment.mWebViewTemplate.visibility = View.GONE
                        val client = WebChromeClient()
                        fragment.mWebViewTemplate.webChromeClient = client
                        fragment.mWebViewTemplate.settings.javaScriptEnabled = true
                        fragment.mWebViewTemplate.settings.layoutAlgorithm =
                            WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING

                    }

                    (fragment.billingClientLifecycle.purchases.d() as List<Purchase>?)?.let { purchases ->
                        fragment.syncPurchases(purchases, entity)
                    }
                }
            }

            1->{
                // The cast throws if anything other than a CategoryUiState arrives. The result
                // type alone decides how currentItems is rendered.
                val state = o as CategoryUiState
                val result = state.getTermPostsListResult
                if(result is LoadingState){//load more items
                    // While loading with nothing shown yet, the spinner appears. Once items exist,
                    // one extra ViewItem is appended after them instead, so loaded items stay
                    // visible during a page load.
                    if (state.currentItems.isEmpty()) {
                        fragment.progressBar.visibility = View.VISIBLE
                        fragment.categoryAdapter.e(fragment.buildItems(state.currentItems))
                    } else {
                        val items = fragment.buildItems(state.currentItems).toMutableList()
                        items.add(CategoryAdapter.ViewItem(105, HomeNewsPost(null, 3)))
                        fragment.categoryAdapter.e(items)
                    }
                }else if(result is Success){//success items
                    // Success and error both stop the spinner and the pull-to-refresh indicator
                    // and redraw currentItems, so items already loaded stay on screen after an
                    // error.
                    fragment.progressBar.visibility = View.GONE
                    fragment.refreshLayout.setRefreshing(false)
                    val items = fragment.buildItems(state.currentItems)
                    fragment.categoryAdapter.e(items)
                }else if(result is Error<*>){
                    fragment.progressBar.visibility = View.GONE
                    fragment.refreshLayout.setRefreshing(false)
                    fragment.categoryAdapter.e(fragment.buildItems(state.currentItems))

                    // An exception message that exactly matches the error_no_network string shows
                    // error_no_network_message. Any other text, or a null exception, shows
                    // generic_error_message.
                    Toast.makeText(
                        fragment.context,
                        fragment.getString(if(result.exception?.message == fragment.getString(
                                R.string.error_no_network
                            )) R.string.error_no_network_message else R.string.generic_error_message),
                        Toast.LENGTH_LONG
                    ).show()
                }else{
                    throw NoWhenBranchMatchedException()
                }
            }

            2 -> {
                val list = o as List<Purchase>
                // Runs at most once per stored preferences. The flag is written true even when
                // accountEntity is null, and in that case this purchase list is never synced
                // through this path.
                if(!fragment.accountRepository.preferences.sharedPreferences.getBoolean("subs_restore_from_device", false)){
                    fragment.accountEntity?.let {
                        fragment.syncPurchases(list, it)
                    }
                    fragment.accountRepository.preferences.putBoolean("subs_restore_from_device", true)
                }
            }
            3->{
                val list = o as List<PlaySubscription>?
                val full = list?.any { it.hasFullAccess() } == true
                Log.d(
                    "CategoryFragment",
                    "billingViewModel subscriptions changed, fullAccess:$full"
                )
                list?.isEmpty()
                // For example, on the first load with subscriptions A and B where only A has the
                // current product, list1 is [A], so A and B are both processed below and the rule
                // fetch is skipped. With no match, isInitialLoad stays true and rules are fetched.
                if (fragment.isInitialLoad) {
                    val list1 = ArrayList<PlaySubscription>()
                    list?.forEach { sub ->
                        if (sub.hasProduct(PipaAnalytics.currentProductId())) {
                            list1.add(sub)
                        }
                    }

                    // On the first load, restore active subscriptions and register the others
                    if (list1.isNotEmpty()) {
                        fragment.isInitialLoad = false
                        // Every subscription in the full list is handled, not only those in list1.
                        // Full-access ones are restored, and the rest are registered with an empty
                        // string passed for a missing userId, purchaseToken or sku.
                        list?.forEach { sub ->
                            if (sub.hasFullAccess()) {
                                val account = fragment.accountEntity
                                // Restoring needs a logged-in account and a non-empty userId. It
                                // runs once for each full-access subscription, so two such entries
                                // call restoreSubscription twice.
                                if (account != null && account.isLoggedIn) {
                                    val viewModel = fragment.postAuthorCache.value as SubscriptionViewModel
                                    val userId = fragment.accountEntity?.userId ?: ""
                                    val token = fragment.accountRepository.tokenFor(fragment.accountEntity)
                                    if (userId.isNotEmpty()) {
                                        viewModel.repository.restoreSubscription(userId, token, SubscriptionCallback(viewModel))
                                    }
                                }
                            } else {
                                (fragment.postAuthorCache.value as SubscriptionViewModel).registerSubscription(
                                    fragment.accountEntity?.userId ?: "",
                                    fragment.accountRepository.deviceToken(),
                                    sub.purchaseToken ?: "",
                                    sub.sku ?: "",
                                    sub.purchaseTime
                                )
                            }
                        }
                        // Returning here skips the rule fetch for this delivery.
                        return
                    }
                }

                // Reached after the initial load, or while no subscription has the current
                // product. Each time it is reached, fetchRules is called again and its result goes
                // to index 4.
                fragment.ymkSubsRepository.fetchRules().f(fragment.viewLifecycleOwner, FunctionObserver(CategoryFragmentCallback(fragment, 4), 3))

            }
            4-> {
                val response = o as RuleResponse
                // The response is stored and the bottom sheet hidden before the null checks, so
                // both happen even when rules cannot be applied.
                fragment.feedViewModel.ruleResponse = response
                fragment.layoutBottomSheet.visibility = View.GONE
                val list = ArrayList<String>()
                list.add("home-page")
                val location = fragment.ymkSubsRepository.geoLocation.d() as GeoLocationResponse.GeoLocation?
                val rule = fragment.feedViewModel.ruleResponse
                val account = fragment.accountEntity
                // Rules are applied with the single "home-page" entry only when the rule, the
                // cached geo location and the account are all present.
                if (rule != null && location != null && account != null) {
                    fragment.feedViewModel.applyRules(
                        location,
                        rule, account
                        ,fragment.subscriptionRepository
                        ,0L,"",list)
                }
            }
            5->{
                val ctx = o as Context
                ctx.let {
                    // Logged-in users go to their profile. Others go to login from index 5, and to
                    // sign-up from every other index, negatives included.
                    val intent = if(fragment.accountEntity?.isLoggedIn == true) Intent(it, UserProfileActivity::class.java) else Intent(it,
                        LoginActivity::class.java)
                    it.startActivity(intent)
                }
            }else->{
                val ctx = o as Context
                ctx.let {
                    val intent = if(fragment.accountEntity?.isLoggedIn == true) Intent(it, UserProfileActivity::class.java) else Intent(it,
                        SignUpActivity::class.java)
                    it.startActivity(intent)
                }
            }
        }
    }

}
