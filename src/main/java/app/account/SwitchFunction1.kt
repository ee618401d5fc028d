/*
 * Function object whose kind picks one of four handlers, with owner, extra and extraTwo cast to
 * what that handler needs. Kind 0 renders a settings screen for an account, kind 1 tracks and
 * records new purchases for an article screen, kind 2 loads a comment web page with the account's
 * token, and any other kind shows or hides a view from a Boolean. Each cast is checked only when
 * the call runs, so the constructor arguments must match the kind used.
 */
package app.account

import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import app.article.ActionClickListener2
import app.article.ArticleDetailFragment
import app.article.CommentFragment
import app.article.DelayedRefreshCoroutine
import com.android.billingclient.api.ProductDetails
import app.ui.consent.ConsentDialog
import kotlinx.coroutines.launch
import app.model.AccountEntity
import app.offer2.PipaAnalytics
import com.android.billingclient.api.Purchase
import com.lorlevex.news.pipa.json.RawProduct
import java.util.Locale

class SwitchFunction1 : (Any?) -> Unit {
    val owner: Any?
    val extra: Any?
    val extraTwo: Any?
    val kind: Int


    constructor(owner: Any?, extra: Any?, extraTwo: Any?, kind: Int) {
        this.kind = kind
        this.owner = owner
        this.extra = extra
        this.extraTwo = extraTwo
    }

    override fun invoke(o: Any?): Unit {
        when (kind) {
            0 -> {
                // The account is dereferenced with !! in this branch, so a null account throws
                // NullPointerException.
                val accountEntity: AccountEntity? = o as AccountEntity?
                val fragment: SettingsFragment = owner as SettingsFragment
                val toolbar: Toolbar = extra as Toolbar
                // Management type 1 is the account-header layout, with its own visibility rules
                // and a hidden toolbar; every other type hides login and create-account and shows
                // a toolbar whose navigation click goes to SettingsClickListener kind 1.
                if (fragment.managementType == 1) {
                    if (accountEntity!!.loggedIn) {
                        val firstName = accountEntity.firstName
                        val firstName2 = if (TextUtils.isEmpty(firstName)) "" else firstName
                        val lastName = accountEntity.lastName
                        val lastName2 = if (TextUtils.isEmpty(lastName)) "" else " " + lastName
                        // The display name joins first and last name with a space, e.g. Ana and
                        // Lee give Ana Lee; when both are empty the username is used, or an empty
                        // string if that is null.
                        var displayName: String = firstName2 + lastName2
                        if (TextUtils.isEmpty(displayName)) {
                            displayName = accountEntity.username ?: ""
                        }
                        fragment.settingAccountBtn.setVisibility(View.VISIBLE)
                        fragment.loginBtn.setVisibility(View.GONE)
                        fragment.createAccountBtn.setVisibility(View.GONE)
                        fragment.tvUserName.setVisibility(View.VISIBLE)
                        val userNameText = fragment.tvUserName
                        val locale: Locale = Locale.US
                        // The display name fills a string resource used as a format pattern,
                        // formatted with Locale.US.
                        val nameFormat: String = fragment.getString(2131951935)
                        userNameText.setText(String.format(locale, nameFormat, displayName))
                    } else {
                        fragment.settingAccountBtn.setVisibility(View.GONE)
                        fragment.loginBtn.setVisibility(View.VISIBLE)
                        fragment.createAccountBtn.setVisibility(View.VISIBLE)
                        fragment.tvUserName.setVisibility(View.GONE)
                        fragment.tvUserName.setText("")
                    }
                    toolbar.setVisibility(View.GONE)
                } else {
                    fragment.loginBtn.setVisibility(View.GONE)
                    fragment.createAccountBtn.setVisibility(View.GONE)
                    toolbar.visibility = View.VISIBLE
                    toolbar.setNavigationIcon(2131231065)
                    toolbar.setNavigationOnClickListener(SettingsClickListener(fragment, 1))
                }
                // This check is separate from the one above, so type 3 also takes the toolbar
                // branch, then fills the full-name and email fields using the same name rule.
                if (fragment.managementType == 3) {
                    if (accountEntity!!.loggedIn) {
                        val firstName = accountEntity.firstName
                        val firstName2 = if (TextUtils.isEmpty(firstName)) "" else firstName
                        val lastName = accountEntity.lastName
                        var accountName: String = firstName2 +
                            (if (TextUtils.isEmpty(lastName)) "" else " " + lastName)
                        if (TextUtils.isEmpty(accountName)) {
                            val username = accountEntity.username
                            accountName = username ?: ""
                        }
                        fragment.fullName.setText(accountName)
                        fragment.userAccount.setText(accountEntity.email)
                    } else {
                        fragment.fullName.setText("")
                        fragment.userAccount.setText("")
                    }
                }
                (extraTwo as ConstraintLayout).setVisibility(if (accountEntity!!.loggedIn) View.VISIBLE else View.GONE)
            }
            1 -> {
                // A null list does nothing; extra must be the RawProduct whose purchase event is
                // tracked, and extraTwo the ProductDetails, whose product id may be null.
                @Suppress("UNCHECKED_CAST")
                val list: List<Purchase>? = o as List<Purchase>?
                if (list != null) {
                    Log.d("ArticleDetailFragment", "AAA observeNewPurchases() " + list.size)
                    Log.d(
                        "ArticleDetailFragment",
                        "AAA toBuyProductId NOT NULL, continue verify ... "
                    )
                    val fragment: ArticleDetailFragment = owner as ArticleDetailFragment
                    fragment.eventTracker.trackEvent2((extra as RawProduct).eventPurchase)
                    val eventTracker = fragment.eventTracker
                    val productDetails: ProductDetails? = extraTwo as ProductDetails?
                    eventTracker.trackPurchase(
                        "subscription_complete",
                        productDetails?.productId,
                        ""
                    )
                    fragment.eventTracker.trackPurchase(
                        "subscription_complete",
                        productDetails?.productId,
                        ""
                    )
                    PipaAnalytics.clearCache()
                    // Purchases are recorded only with a current account; the tracking and the
                    // cache clear above happen regardless.
                    val currentAccount: AccountEntity? = fragment.currentAccount
                    if (currentAccount != null) {
                        // One record per product per purchase: a purchase listing two products
                        // yields two calls sharing one token and purchase time.
                        list.iterator().forEach { purchase ->
                            purchase.products.forEach { productId ->
                                val purchaseToken = purchase.purchaseToken
                                fragment.pendingVideoViewModel.value.recordPurchase(
                                    currentAccount.authToken,
                                    fragment.accountRepository.getDefaultName(),
                                    productId,
                                    purchaseToken,
                                    purchase.purchaseTime
                                )
                            }
                        }
                    }
                }
            }
            2 -> {
                val account: AccountEntity? = o as AccountEntity?
                val fragment: CommentFragment = owner as CommentFragment
                val viewModel = fragment.articleViewModel.value
                // The URL is cut to begin at its first lorlevex occurrence, dropping everything
                // before it; URLs without it are kept as they are.
                var commentsUrl: String = fragment.articleUrl
                if (commentsUrl.contains("lorlevex", ignoreCase = false)) {
                    val idx: Int = commentsUrl.indexOf("lorlevex")
                    commentsUrl = commentsUrl.substring(idx)
                }
                val articleId: Long = fragment.articleId
                // A DelayedRefreshCoroutine for this article id runs in the view model's scope, so
                // it is cancelled when the view model is cleared.
                viewModel.viewModelScope.launch(
                    block = DelayedRefreshCoroutine(viewModel, articleId)
                )
                // The account is dereferenced with !!, so a null account throws before the page
                // loads.
                val token: String? = account!!.authToken
                // The page URL is extra followed by &token= and the token, e.g. x?id=5 and abc
                // give x?id=5&token=abc; the string template writes a null url or token as the
                // text null.
                val url: String? = extra as String?
                fragment.webView.loadUrl("${url}&token=${token}")

                // Without a token, the add-comment button is shown with an ActionClickListener2
                // kind 1 handler; with a token, the pending flag lets only the first such call
                // hide the button.
                if (TextUtils.isEmpty(token)) {
                    fragment.btAddComment.setVisibility(View.VISIBLE)
                    val activity: FragmentActivity? = extraTwo as FragmentActivity?
                    fragment.btAddComment.setOnClickListener(
                        ActionClickListener2(
                            1,
                            fragment,
                            activity
                        )
                    )
                } else if (!fragment.pending) {
                    fragment.pending = true
                    fragment.btAddComment.setVisibility(View.GONE)
                }
            }
            else -> {
                // The value must be a non-null Boolean or the cast throws; true shows the owner
                // view and false hides it with GONE.
                val isEnabled: Boolean = o as Boolean
                val view = owner as View
                view.visibility = if (!isEnabled) View.GONE else View.VISIBLE
            }
        }
    }
}
