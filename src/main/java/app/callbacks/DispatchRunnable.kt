/*
 * Runnable that picks one UI or view-model action by its integer type and casts target to the
 * class that action needs, so each type must be paired with a matching target or the cast fails.
 * Types 3, 5, 6 and 28 hide or reset views. Type 4 refreshes a subscription key, and every other
 * type posts a zero countdown event.
 */
package app.callbacks

import android.util.Log
import android.view.View
import app.article.ArticleDetailFragment
import app.article.BookmarkKey
import app.article.FeedViewModel
import app.offer2.CountDownEvent
import app.offer2.PipaJavaScriptBridge
import app.offer2.PipaViewModel
import app.programs.HomeShowsFragment
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.features.live.VideoEnabledWebView

class DispatchRunnable(@JvmField val target: Any?, @JvmField val type: Int) : Runnable {
    override fun run() {
        when (type) {
            3 -> {
                with((target as ArticleDetailFragment)) {
                    webView?.visibility = View.GONE
                    webViewPlaceholder?.visibility = View.GONE
                }
            }
            4 -> {
                (target as FeedViewModel).apply {
                    // This acts only when a key is already set. The new key keeps the existing
                    // bookmark id with the current user id, and it is posted only when a user is
                    // known and the id differs.
                    if (subscriptionTrigger.value != null) {
                        val currentUserId = userData?.id

                        val subValue = subscriptionTrigger.value
                        val needsRefresh = subValue == null || subValue.userId != currentUserId

                        if (needsRefresh && currentUserId != null) {
                            val userId = currentUserId
                            // For example, key (7, "a") with current user "b" posts (7, "b"),
                            // while current user "a" posts nothing.
                            subscriptionTrigger.postValue(
                                BookmarkKey(
                                    subscriptionTrigger.value?.bookmarkId ?: 0L,
                                    userId
                                )
                            )
                        }
                    }
                }
            }
            5 -> {
                with((target as HomeShowsFragment)) {
                    // isRefreshing is checked before refreshing is switched off. The reset to
                    // the top depends on it, while setRefreshing(false) runs either way.
                    if (refreshLayout.isRefreshing) {
                        recyclerView.scrollToPosition(0)
                    }
                    refreshLayout.setRefreshing(false)
                }
            }
            6 -> {
                (target as VideoEnabledWebView).videoChromeClient?.onHideCustomView()
            }
            28 -> {
                (target as PipaJavaScriptBridge).apply {
                    webView?.visibility = View.GONE
                    // Loading a blank page clears the web view's content after it is hidden.
                    webView?.loadUrl("about:blank")
                    sharedPreferences?.run {
                        (target as HomeActivity).paywallView.visibility = View.GONE
                    }
                }
            }
            else -> {
                Log.d("PipaViewModel", "executeRule() no match rule TYPE_NONE")
                // Any type not listed above ends here, with an event count of zero.
                val event = CountDownEvent(0)
                (target as PipaViewModel).mutex.setValue(event)
            }
        }
    }
}
