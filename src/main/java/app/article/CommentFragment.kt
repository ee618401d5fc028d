/*
 * Shows an article's comment page in a WebView and wires it to the article and account state.
 * onCreate reads the title, URL and id from the arguments; onViewCreated binds the views, builds
 * and configures a fresh WebView, clears cookies, builds the comment URL from the article URL and
 * id, and starts observers on the parent fragment's comment count and on the activity's account
 * state. Hilt plumbing runs alongside: a context wrapper made once on first attach or getContext,
 * and a component manager made once under a lock. onDestroy detaches and destroys the WebView made
 * in onViewCreated.
 */
package app.article

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.account.SettingsViewModel
import app.account.SwitchFunction1 as SwitchFunction2
import app.callbacks.ClickRouter
import app.category2.ActionLogger
import android.content.ContextWrapper as ComponentContextWrapper
import dagger.hilt.android.internal.managers.FragmentComponentManager as ComponentManager
import dagger.hilt.internal.GeneratedComponentManager as GeneratedComponentOwner
import dagger.hilt.android.flags.FragmentGetContextFix as ContextUtils
import androidx.lifecycle.ViewModelLazy as PostAuthorCache
import app.db.StateObserver
import dagger.hilt.internal.Preconditions
import app.util2.AppUtils
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories as ViewModelFactoryHelper
import java.net.URLEncoder
import java.util.Calendar
import java.util.Locale

class CommentFragment : Fragment(), GeneratedComponentOwner<Any> {
    /**
     * Becomes -1 when the arguments lack extra_article_id, and stays 0 when there are no
     * arguments.
     */
    var articleId: Long = 0L
    /**
     * Only onCreate sets this, so the fragment needs arguments before onViewCreated reads it.
     */
    lateinit var articleUrl: String
    var pageIndex: Int = 0
    lateinit var countView: TextView
    /**
     * Set from the Hilt context-fix flag; when true, getContext skips its early null return even
     * without a base context.
     */
    var `injected`: Boolean = false

    // the article page's view model (DeferredAction 0: requireParentFragment), so its comment count
    val articleViewModel: Lazy<FeedViewModel> = viewModels({ requireParentFragment() })

    private var articleTitle: String? = null
    lateinit var progressBar: ProgressBar
    private var attached: Boolean = false
    /**
     * Created once by ensureComponentManager and handed out by getContext instead of the base
     * context.
     */
    var componentContext: ComponentContextWrapper? = null

    private val statsViewModel: ActionLogger by activityViewModels()

    private lateinit var tvTitle: TextView
    lateinit var webView: WebView
    private lateinit var webViewContainer: ViewGroup
    private val lock: Any = Any()
    var doFrame: Boolean = false
    @Volatile
    private var componentManager: ComponentManager? = null
    lateinit var btAddComment: Button
    // Set once the signed-in state has hidden btAddComment (SwitchFunction1 kind 2).
    var pending = false

    /**
     * Passes the superclass factory through Hilt's fragment helper, which returns the factory used
     * for this fragment's view model lookups.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() {
            return ViewModelFactoryHelper.getFragmentFactory(this, super.defaultViewModelProviderFactory)
        }

    override fun generatedComponent(): Any {
        // Double-checked creation: the lock is taken only while no manager exists, so concurrent
        // first callers still share one.
        if (componentManager == null) {
            synchronized(lock) {
                if (componentManager == null) {
                    componentManager = ComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }

    /**
     * Does nothing once componentContext exists, so injected keeps the value read on the first
     * call.
     */
    private fun ensureComponentManager() {
        if (componentContext == null) {
            componentContext = ComponentManager.createContextWrapper(super.getContext(), this)
            injected = ContextUtils.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ensureComponentManager()
        // attached is shared with the other onAttach overload, so the component check runs only on
        // the first attach.
        if (!attached) {
            attached = true
            // Only checks the component's type; nothing is injected.
            generatedComponent() as CommentFragmentInjector
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            articleTitle = it.getString("extra_article_title")
            articleUrl = it.getString("extra_article_url") ?: ""
            articleId = it.getLong("extra_article_id", -1L)
        }
    }

    override fun getContext(): Context? {
        // Without a base context and without the flag, callers get null rather than a wrapper over
        // nothing.
        if (super.getContext() == null && !injected) {
            return null
        }
        ensureComponentManager()
        return componentContext
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(2131558547, container, false)
    }

    /**
     * Removes the WebView from its container before destroying it; webView and webViewContainer
     * must have been set by onViewCreated.
     */
    override fun onDestroy() {
        webView.removeAllViews()
        webViewContainer.removeView(webView)
        webView.destroy()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no activity, none of the views are bound and no observers start.
        val activity = activity ?: return
        webViewContainer = view.findViewById(2131363466)
        countView = view.findViewById(2131363293)
        tvTitle = view.findViewById(2131363229)
        btAddComment = view.findViewById(2131362012)
        progressBar = view.findViewById(2131362952)
        lateinit var btnCloseComment: ImageButton
        btnCloseComment = view.findViewById(2131362013)
        btnCloseComment.setOnClickListener(ClickRouter(this, 3))
        // A null or empty title hides tvTitle (8 is GONE); otherwise it is shown (0 is VISIBLE)
        // with the title.
        if (TextUtils.isEmpty(articleTitle)) {
            tvTitle.visibility = 8
        } else {
            tvTitle.visibility = 0
            tvTitle.text = articleTitle
        }
        // If the view is recreated on the same instance, the earlier WebView is destroyed before a
        // new one replaces it.
        if (this::webView.isInitialized) {
            webView.destroy()
        }
        webView = WebView(activity)
        webViewContainer.addView(webView)
        webView.webViewClient = DefaultWebViewClient()
        val settings = webView.settings
        settings.javaScriptEnabled = true
        val userAgent = settings.userAgentString
        val context = view.context
        // The app's agent text is appended to the platform default string, not substituted for it.
        settings.userAgentString = userAgent + AppUtils.buildUserAgent(context)
        settings.setSupportZoom(true)
        settings.domStorageEnabled = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        webView.setOnKeyListener(KeyAction(this, 0))
        webView.setWebChromeClient(ChromeClient(this, 0))
        val cookieManager = CookieManager.getInstance()
        // Removes every cookie and flushes the store, so the comment page loads without cookies
        // kept from earlier sessions.
        cookieManager.removeAllCookies(null)
        CookieManager.getInstance().flush()

        // The comment count comes from the parent fragment's view model and is observed only while
        // this view lives.
        val it = articleViewModel.value.commentCount
        val observable = StateObserver(this, 1)
        val observer = FunctionObserver(observable, 1)
        it.observe(viewLifecycleOwner, observer)
        val locale = Locale.US
        var urlCopy1 = articleUrl
        // Everything before the marker's first occurrence is dropped, so a URL ending in
        // /lorlevex/a becomes lorlevex/a before encoding.
        if (urlCopy1.contains("lorlevex")) {
            val urlCopy2 = urlCopy1
            urlCopy1 = urlCopy2.substring(urlCopy2.indexOf("lorlevex"))
        }
        // The trimmed URL is UTF-8 encoded for the query, and url_id takes articleId, which is -1
        // when the argument was missing.
        val commentUrl = String.format(locale, "https://comment.youmaker.com/web/iframe.html?site_id=%s&url=%s&url_id=%s&components=embed,counter&provider=youmaker", "www.news.example", URLEncoder.encode(urlCopy1, "UTF-8"), articleId)
        // The producers go to ViewModelLazy as store, factory and extras in that order, so
        // ActivityViewModelLookup kinds 0, 2 and 1 fill those roles.
        val accountState = (PostAuthorCache(SettingsViewModel::class, ActivityViewModelLookup(this, 0), ActivityViewModelLookup(this, 2), ActivityViewModelLookup(this, 1)).value as SettingsViewModel).accountState
        // Each account state change reaches SwitchFunction1 kind 2, which holds the built comment
        // URL and the activity.
        val observable2 = SwitchFunction2(this, commentUrl, activity, 2)
        val observer2 = FunctionObserver(observable2, 1)
        accountState.observe(viewLifecycleOwner, observer2)
        // Logs action 3 with the current wall-clock time in milliseconds.
        this.statsViewModel.logAction(3, Calendar.getInstance().timeInMillis)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val manager = componentContext
        // Throws IllegalStateException when the existing wrapper belongs to a different activity
        // than this one; otherwise follows the same steps as onAttach(Context).
        Preconditions.checkState(manager == null || ComponentManager.findActivity(manager) === activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.")
        ensureComponentManager()
        if (!attached) {
            attached = true
            // Only checks the component's type; nothing is injected.
            generatedComponent() as CommentFragmentInjector
        }
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        // Views inflated by this fragment get a context wrapped around the fragment's component.
        return inflater.cloneInContext(ComponentManager.createContextWrapper(inflater, this))
    }
}
