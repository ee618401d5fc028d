/*
 * Shows a live page in a web view, with a YouTube player view and a fullscreen container kept
 * hidden at first. onViewCreated wires the toolbar, builds a chrome client that is given the
 * normal and video layouts so it can switch between them, and configures the web view. It then
 * asks the view model to load the live state and observes the result. The fragment's pause and
 * resume are passed on to the web view, and the playback listener methods accept nothing and do
 * nothing.
 */
package app.livevideo

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

import app.account.AppInitFunction
import app.account.FunctionObserver
import app.animation.BackPressCallback
import app.article.ClickHandler
import app.category2.PlaybackListener
import app.common.FullscreenToggleListener
import app.detail.Post
import app.shared.SharedViewModel
import app.ui.VisibilityLifecycleObserver

import dagger.hilt.android.AndroidEntryPoint

import androidx.media3.ui.PlayerView

import com.alsavio.custom.CustomPlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.lorlevex.news.features.live.VideoEnabledWebView

/**
 * canPlayPost always answers false and the other PlaybackListener callbacks are empty, so this
 * fragment never takes over a post's playback through that interface.
 */
@AndroidEntryPoint
class LiveVideoFragment : Fragment(), PlaybackListener {

    internal lateinit var toolbar: Toolbar
    lateinit var webView: VideoEnabledWebView
    private lateinit var youTubePlayerView: YouTubePlayerView
    private lateinit var fullscreenViewContainer: FrameLayout
    /**
     * Stays null until onViewCreated fills it in and hands it to the web view.
     */
    private var fullscreenChromeClient: VideoWebChromeClient? = null

    // Activity-scoped view model; declared but never read in this fragment
    private val sharedViewModel: SharedViewModel by activityViewModels()
    private lateinit var nonVideoLayout: View
    private lateinit var videoLayout: ViewGroup

    // Built by the app's component, like the other pages' view models.
    override val defaultViewModelProviderFactory: androidx.lifecycle.ViewModelProvider.Factory
        get() = (requireActivity().application as app.core.BaseApplication).viewModelFactory(super.defaultViewModelProviderFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val isLandscape = resources.getBoolean(2131034123)
        // Registering with this fragment as lifecycle owner removes the callback automatically
        // once the fragment is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this,
            BackPressCallback(this, 3)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? = inflater.inflate(2131558558, container, false)

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // With no activity the method stops before any view is bound; otherwise this context goes
        // to the fullscreen listener below.
        val context: Context? = activity ?: return
        val isLandscape = requireActivity().resources.configuration.orientation
        toolbar = v.findViewById(2131363241)
        val tvTitle = v.findViewById<TextView>(2131363213)
        val bundle = arguments
        // Without arguments the title keeps its layout text; with arguments but a missing or empty
        // title, the string resource is used instead.
        if (bundle != null) {
            val title = bundle.getString("extra_toolbar_title")
            if (!TextUtils.isEmpty(title)) tvTitle.setText(title)
            else tvTitle.setText(2131951674)
        }

        toolbar.setNavigationIcon(2131231065)
        toolbar.setNavigationOnClickListener(
            ClickHandler(
                this, 2
            )
        )
        lifecycle.addObserver(VisibilityLifecycleObserver())
        webView = v.findViewById(2131363465)
        webView.setBackgroundColor(Color.BLACK)
        val customPlayerView = v.findViewById<CustomPlayerView>(2131362940)
        val imageView = v.findViewById<ImageView>(2131362617)
        val progressBar = v.findViewById<ProgressBar>(2131362598)
        nonVideoLayout = v.findViewById(2131362792)
        videoLayout = v.findViewById(2131363423)
        youTubePlayerView = v.findViewById(2131363483)
        fullscreenViewContainer = v.findViewById(2131362454)
        // Both start hidden, so only the web view shows page content at first.
        youTubePlayerView.setVisibility(View.GONE)
        fullscreenViewContainer.setVisibility(View.GONE)
        fullscreenChromeClient = VideoWebChromeClient()
        fullscreenChromeClient?.activityNonVideoView = nonVideoLayout
        fullscreenChromeClient?.activityVideoView = videoLayout
        fullscreenChromeClient?.webView = webView
        fullscreenChromeClient?.isVideoFullscreen = false
        fullscreenChromeClient?.fullscreenCallback = FullscreenToggleListener(
            6, context, this, false
        )
        webView.setWebChromeClient(fullscreenChromeClient)
        // JavaScript and DOM storage are switched on for every page this web view loads.
        webView.getSettings().setJavaScriptEnabled(true)
        webView.getSettings().setDomStorageEnabled(true)
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING)

        val tv_date = v.findViewById<TextView>(2131361945)
        val tv_time = v.findViewById<TextView>(2131361944)

        // The delegate goes through the overridden factory above, which has to supply the
        // repository constructor argument.
        val viewModel: LiveViewModel by viewModels()
        // This must run before observe: liveState is null until this call, and each call swaps in
        // a new LiveData, so an earlier observer would watch the old one.
        viewModel.loadLiveState()

        // Bound to the view lifecycle, so the observer is dropped when the view is destroyed.
        viewModel.liveState?.observe(viewLifecycleOwner,
            FunctionObserver(
                AppInitFunction(11)
            )
        )
        // Tying the player to the view lifecycle lets it follow the view's start, stop and destroy
        // events.
        viewLifecycleOwner.lifecycle.addObserver(youTubePlayerView)
    }

    override fun canPlayPost(
        post: Post, destinationView: Boolean,
    ): Boolean = false

    override fun onPlayerAttached(playerView: PlayerView) {

    }

    override fun setVisibleToUser(isFullscreen: Boolean) {
    }

    override fun stopPlayback() {
    }

    override fun startPlayback() {
    }

    override fun onPause() {
        super.onPause()
        // Passes the pause on so the web view cuts back its work while the fragment is not in the
        // foreground.
        webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Passes the resume on, reversing the pause in onPause.
        webView.onResume()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }
}
