/*
 * Shows a web page inside a fragment whose arguments give a category id, URL, title and toolbar
 * flag; onCreate reads them, onCreateView picks the layout and onViewCreated builds and loads a
 * CustomWebView. The Hilt members at the top lazily create one FragmentComponentManager and a
 * context wrapper, and route getContext, the layout inflater and the ViewModel factory through
 * them. onCreate must run before the view methods because both depend on fields it fills. The web
 * view is created in onViewCreated and detached and destroyed in onDestroyView.
 */
package app.category2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.article.ChromeClient
import app.article.ContentWebViewClient
import app.article.KeyAction
import app.util2.AppUtils
import com.google.android.material.appbar.AppBarLayout
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.internal.Preconditions
import dagger.hilt.android.flags.FragmentGetContextFix
import webview.CustomWebView
import webview.FragmentCallbacks
import android.content.ContextWrapper
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.android.components.FragmentComponent
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity

class WebViewFragment : Fragment() , GeneratedComponentManager<Any> {
    /**
     * Volatile so the unlocked first null check in generatedComponent sees a manager written by
     * another thread.
     */
    @Volatile
    private var componentManager: FragmentComponentManager? = null
    /**
     * Monitor for the double-checked creation of componentManager.
     */
    private val componentLock = Any()
    /**
     * Built once by initContext and reused for every later getContext call.
     */
    private var componentContext: ContextWrapper? = null
    /**
     * Once true, getContext no longer returns null early when the base context is missing.
     */
    private var hasContext = false
    /**
     * Keeps the component lookup to one run even when both onAttach overloads are called.
     */
    private var injected = false
    var categoryId = 0
    /**
     * An absent "web_url" argument becomes an empty string, which onViewCreated treats as nothing
     * to load.
     */
    lateinit var webUrl: String
    private var extraTitle:String? = null
    lateinit var webView: CustomWebView
    var progressBar: ProgressBar? = null
    var categoryLinkListener: OnCategoryLinkClickListener? = null
    private var showToolbar = false
    var isFullscreen = false
    var customViewContainer: FrameLayout? = null
    var customViewCallback: WebChromeClient.CustomViewCallback? = null
    var appBarLayout: AppBarLayout? = null
    var videoContainer: ViewGroup? = null
    /**
     * Taken from the activity configuration in onViewCreated; stays UNDEFINED if the fragment has
     * no activity.
     */
    var orientation = Configuration.ORIENTATION_UNDEFINED

    /**
     * Both super.getContext() calls use !!, so this must only run while the fragment has a base
     * context.
     */
    private fun initContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext()!!, this)
            hasContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext()!!)
        }
    }

    /**
     * Double-checked locking: the lock is taken only while the manager is still null, so at most
     * one manager is created.
     */
    override fun generatedComponent(): Any {
        if (componentManager == null) {
            synchronized(componentLock) {
                if (componentManager == null) {
                    componentManager = FragmentComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }

    /**
     * Hands out the Hilt wrapper instead of the raw base context.
     */
    override fun getContext(): Context? {
        if (super.getContext() == null && !hasContext) {
            return null
        }

        initContext()

        return componentContext
    }

    /**
     * Wraps the default factory so ViewModels obtained from this fragment can use Hilt bindings.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    override fun onAttach(activity: Activity) {
        super.onAttach(activity);
        // The wrapper is built only once, so reattaching to a different activity would leave it
        // pointing at the old one; this check fails in that case.
        Preconditions.checkState(
            componentContext == null || FragmentComponentManager.findActivity(componentContext!!) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained.")
        initContext()
        if (!injected) {
            injected = true
            val component:FragmentComponent = generatedComponent() as FragmentComponent
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initContext()
        if (!injected) {
            injected = true
            val component:FragmentComponent = generatedComponent() as FragmentComponent
        }
    }

    /**
     * With arguments lacking every key, categoryId becomes -1, webUrl and extraTitle become "",
     * and showToolbar stays false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            this.categoryId = it.getInt("category_id", -1)
            this.webUrl = it.getString("web_url") ?: ""
            this.extraTitle = it.getString("extra_title", "")
            if(it.getBoolean("extra_show_toolbar")) {
                this.showToolbar = true
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With the toolbar flag set the webview_fragment layout is used, otherwise
        // webview_fragment_nav.
        val view = if(showToolbar) {
            inflater.inflate(R.layout.webview_fragment, container, false)
        }else {
            inflater.inflate(R.layout.webview_fragment_nav, container, false)
        }
        return view
    }

    /**
     * Cloning the inflater with the Hilt wrapper gives inflated views the component context.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val layoutInflater = super.onGetLayoutInflater(savedInstanceState)
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this))
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        orientation = activity?.resources?.configuration?.orientation ?: Configuration.ORIENTATION_UNDEFINED
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar_actionbar)
        // The toolbar exists only in layouts that contain it; back pops the back stack when it has
        // entries, otherwise asks the host, which must be a HomeActivity or the cast throws.
        toolbar?.let {
            it.setNavigationIcon(R.drawable.back_arrow5);
            toolbar.setNavigationOnClickListener {
                if(parentFragmentManager.backStackEntryCount > 0 ) {
                    parentFragmentManager.popBackStack()
                }else {
                    activity?.let {
                        (it as HomeActivity).removeFragment()
                    }
                }
            }
            // This second listener replaces the one set just above, so it is the one that runs.
            toolbar.setNavigationOnClickListener {
                if (parentFragmentManager.backStackEntryCount > 0) {
                    parentFragmentManager.popBackStack()
                } else {
                    activity?.let {
                        (it as HomeActivity).removeFragment()
                    }
                }
            }
        }
        val container = view.findViewById<ViewGroup>(R.id.webview_container)
        val title = view.findViewById<TextView>(R.id.tv_toolbar)
        title?.text = extraTitle
        progressBar  =  view.findViewById(R.id.progress_bar);

        webView =  CustomWebView(view.context)
        // Look up the callbacks in the parent fragment chain, falling back to the host activity
        var parent = parentFragment
        var callbacks: FragmentCallbacks? = null
        // Nearest parent first: if the parent does not implement FragmentCallbacks but the
        // grandparent does, the grandparent is used; only when no ancestor matches is the activity
        // tried.
        while (true) {
            if (parent == null) {
                val hostActivity = activity
                if (hostActivity == null) {
                    Log.w("FragmentListenerUtil", "Fragment is not attached to an activity.")
                } else {
                    try {
                        callbacks = FragmentCallbacks::class.java.cast(hostActivity)
                    } catch (e: ClassCastException) {
                        // A host activity that does not implement FragmentCallbacks leaves
                        // callbacks null.
                        e.printStackTrace()
                    }
                }
                break
            }
            if (FragmentCallbacks::class.java.isAssignableFrom(parent.javaClass)) {
                callbacks = FragmentCallbacks::class.java.cast(parent)
                break
            }
            parent = parent.parentFragment
        }
        // Receives null when neither an ancestor fragment nor the activity supplied callbacks.
        webView.setFragmentCallbacks(callbacks)
        container.addView(webView)
        webView.webViewClient = ContentWebViewClient(this, 2)
        appBarLayout = view.findViewById<AppBarLayout>(R.id.app_bar)
        videoContainer = view.findViewById(R.id.fullscreenId)

        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.setSupportZoom(true)
        // Draws the web view on a hardware layer.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, Paint())
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        // Lets page media start playing without a user tap.
        settings.mediaPlaybackRequiresUserGesture = false
        // The app's string is appended to the default agent, so the original agent text is kept.
        val userAgent = settings.userAgentString + AppUtils.buildUserAgent(view.context)
        settings.userAgentString = userAgent

        webView.setOnKeyListener(KeyAction(this, 3))

        // Only layouts containing the fullscreenId container get FullscreenChromeClient; others
        // get ChromeClient.
        if(videoContainer == null) {
            webView.webChromeClient = ChromeClient(this, 3)
        }else {
            webView.webChromeClient = FullscreenChromeClient(this)
        }

        //load webview
        if (webUrl.length > 0) {
            // Skipped for an empty URL, leaving a blank view.
            webView.loadUrl(webUrl)
        }

        // The parent fragment may implement OnCategoryLinkClickListener; with no parent or
        // another type, the listener stays null.
        categoryLinkListener = parentFragment as? OnCategoryLinkClickListener
    }

    override fun onDestroyView() {
        // onViewCreated may never have run, so webView may be uninitialized; detaching it from its
        // parent comes before destroy.
        if (this::webView.isInitialized) {
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.destroy()
        }
        super.onDestroyView()
    }
}
