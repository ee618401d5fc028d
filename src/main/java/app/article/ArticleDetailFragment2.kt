/*
 * Hosts a WebView built at runtime, with an optional title and comment count shown above it.
 * onCreate reads the URL, count and title from the arguments, and onViewCreated then uses them to
 * bind views, create and configure the WebView, and attach listeners and observers. onDestroy
 * takes the WebView apart. The comment count also acts as a switch that ArticleWebViewClient reads
 * on every navigation.
 */
package app.article

import com.lorlevex.news.R
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import app.account.FunctionObserver
import app.account.SettingsViewModel
import app.callbacks.ClickRouter
import app.category2.ActionLogger
import app.util2.AppUtils
import java.util.Calendar

class ArticleDetailFragment2 : Fragment(R.layout.fragment_webview_wt) {
    /**
     * Set to "" when the argument is missing, but left uninitialized when there is no arguments
     * bundle at all, so reading it then throws.
     */
    lateinit var articleUrl: String
    var articleTitle: String? = null
    /**
     * -1 hides the count view; 0 or more shows it and makes ArticleWebViewClient open every link
     * in a Custom Tab.
     */
    var commentCount = 0
    private val viewModel: ActionLogger by activityViewModels()
    lateinit var webViewContainer: ViewGroup
    lateinit var guidelinesView: TextView
    lateinit var commentCountView: TextView
    lateinit var titleView: TextView
    lateinit var actionButton: Button
    lateinit var webView: WebView
    lateinit var progressBar: ProgressBar
    var unused = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = this.arguments
        if (args != null) {
            articleUrl = args.getString("extra_article_url") ?: ""
            commentCount = args.getInt("extra_comment_count", -1)
            articleTitle = args.getString("extra_article_title")
        }
    }
    override fun onDestroy() {
        // The WebView may never have been created, for example when onViewCreated returned early
        // because there was no activity.
        if (::webView.isInitialized) {
            // Children are cleared and the view is detached from its parent before destroy is
            // called.
            webView.removeAllViews()
            webViewContainer.removeView(webView)
            webView.destroy()
        }
        super.onDestroy()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returning here leaves every lateinit view unset.
        val activity: FragmentActivity = getActivity() ?: return
        webViewContainer = view.findViewById(R.id.web_view_container)
        commentCountView = view.findViewById(R.id.comment_count)
        titleView = view.findViewById(R.id.title)
        guidelinesView = view.findViewById(R.id.article_guidelines)
        actionButton = view.findViewById(R.id.action)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_close_dialog)
        toolbar.setNavigationOnClickListener(ClickRouter(this, 4))
        progressBar = view.findViewById(R.id.progress)
        if (commentCount < 0) {
            commentCountView.setVisibility(View.GONE)
        } else {
            commentCountView.setVisibility(View.VISIBLE)
            // The plural form and the number shown both come from the count, so 1 and 3 pick
            // different plural strings.
            commentCountView.setText(resources.getQuantityString(R.plurals.comment_count, commentCount, commentCount))
        }
        // A null title and an empty title are both hidden.
        if (TextUtils.isEmpty(articleTitle)) {
            titleView.setVisibility(View.GONE)
        } else {
            titleView.setVisibility(View.VISIBLE)
            titleView.setText(articleTitle)
        }
        // Handles the view being recreated while the fragment lives on, since onDestroy runs only
        // once and would otherwise destroy just the last WebView.
        if (::webView.isInitialized) webView.destroy()
        webView = WebView(activity)
        webViewContainer.addView(webView)
        guidelinesView.setOnClickListener(ClickRouter(view, 5))
        webView.setWebViewClient(ArticleWebViewClient(this, activity))
        val settings: WebSettings = webView.getSettings()
        settings.setJavaScriptEnabled(true)
        // The app's suffix is appended to the platform default rather than replacing it.
        settings.setUserAgentString((settings.getUserAgentString() + AppUtils.buildUserAgent(view.context)))
        settings.setSupportZoom(true)
        settings.setDomStorageEnabled(true)
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING)
        webView.setOnKeyListener(KeyAction(this, 1))
        webView.setWebChromeClient(ChromeClient(this, 1))
        // Every cookie is cleared each time the view is built, and flush makes that clearing
        // persist.
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
        val accountState = activityViewModels<SettingsViewModel>().value.accountState
        val fragment = UiActionHandler(1, this, view)
        // Tied to the view lifecycle, so observers don't pile up when the view is recreated.
        accountState.observe(viewLifecycleOwner, FunctionObserver(fragment))
        // Records an action with the current time in milliseconds through the activity-scoped
        // ActionLogger, once per view creation.
        viewModel.logAction(3, Calendar.getInstance().getTimeInMillis())
    }
}
