/*
 * Shows one live TV channel: a title, a thumbnail that gives way to the shared player when tapped,
 * and the channel's schedule list with pull-to-refresh. Channel data comes from the
 * activity-scoped HomeTvViewModel and becomes pendingPost. The fragment-scoped ScheduleViewModel
 * supplies the schedule, the on-now title and the refresh spinner state. The parent fragment
 * drives playback through the PlaybackListener methods: startPlayback wires the activity's player
 * into topPlayerView, and stopPlayback may pause it. On tablets the layout is re-inflated inside a
 * wrapper FrameLayout on configuration changes, and the end of the class does Hilt injection and
 * context wrapping by hand.
 */
package app.livetv

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.article.VideoOrientationListener
import app.category2.PlaybackListener
import app.detail.Post
import app.model.PostEntity
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.Preconditions
import app.player.PlayerViewModel
import androidx.media3.ui.PlayerView
import app.remote.Error
import app.remote.LoadingState
import app.remote.Success
import app.ui.VisibilityLifecycleObserver

import coil.load

import com.alsavio.custom.CustomPlayerView
import com.alsavio.custom.VideoActivity
import com.lorlevex.news.R
import com.lorlevex.news.db.entities.PostWrapper
import com.lorlevex.news.features.home.HomeActivity

import kotlinx.coroutines.flow.update

class ChannelVideoFragment : Fragment(), PlaybackListener, GeneratedComponentManager<Any> {
    lateinit var refreshLayout: SwipeRefreshLayout

    private lateinit var topPlayerView: CustomPlayerView
    lateinit var topThumbnail: ImageView
    private lateinit var bottomThumbnail: ImageView

    /**
     * Activity-scoped, so the player and current post are shared with the hosting activity and its
     * other fragments, unlike the per-fragment schedule model below.
     */
    val playerViewModel: PlayerViewModel by activityViewModels()

    val scheduleViewModel: ScheduleViewModel by viewModels()

    lateinit var scheduleListAdapter: ScheduleAdapter

    /**
     * Stays empty until onViewCreated reads the CHANNEL_ID argument, which also falls back to
     * empty; every schedule load and the channel lookup use this value.
     */
    var channelId: String = ""

    private lateinit var titleView: TextView

    /**
     * Built from the channel's first source on a successful channel load; null before that, and
     * left unchanged when this channel is missing from the loaded list.
     */
    var pendingPost: PostWrapper? = null

    /**
     * Written only through setVisibleToUser by the parent; isMostlyVisible requires it to be true.
     */
    private var playerVisible = false

    private lateinit var frameLayout: FrameLayout

    private var isTablet: Boolean = false
    /**
     * Set when a configuration change arrives while the fullscreen player view is active; the next
     * non-fullscreen change clears it instead of rebuilding the layout.
     */
    private var pendingLayoutSwap = false
    private var orientationListener: VideoOrientationListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns before touching any view when detached. onConfigurationChanged also reruns this
        // against the wrapper FrameLayout, so every lateinit view is reassigned to the freshly
        // inflated layout.
        val activity = activity ?: return
        channelId = requireArguments().getString("CHANNEL_ID", "")
        titleView = view.findViewById(R.id.title)
        refreshLayout = view.findViewById(R.id.refresh_layout)
        topThumbnail = view.findViewById(R.id.top_thumbnail)
        bottomThumbnail = view.findViewById(R.id.bottom_thumbnail)
        topPlayerView = view.findViewById(R.id.top_player_video_view)
        scheduleListAdapter = ScheduleAdapter()
        view.findViewById<RecyclerView>(R.id.schedule_list).run {
            adapter = scheduleListAdapter
            itemAnimator = null
        }
        // The channel list comes from the activity-scoped model, so this fragment only observes
        // what the hosting activity loads.
        val channelViewModel: HomeTvViewModel by activityViewModels()
        channelViewModel.uiLiveData.observe(
            viewLifecycleOwner,
            ::handleChannelUIState
        )
        refreshLayout.run {
            setOnRefreshListener {
                scheduleViewModel.loadChannel(channelId, true)
            }
        }
        scheduleViewModel.uiState.observe(
            viewLifecycleOwner,
            ::handleScheduleUiState
        )
        // Forced on every view creation, including the tablet rebuild, whatever the hour-long
        // freshness window says.
        scheduleViewModel.loadChannel(channelId, true)
        when (activity) {
            is VideoActivity -> {
                topThumbnail.setOnClickListener {
                    // Does nothing until the channel has loaded, because pendingPost is set only
                    // in the Success branch of handleChannelUIState.
                    pendingPost?.let { playPost(it) }
                }
                val currentActivity = this.activity
                // isTablet was already read in onCreateView. The null check keeps a rebuild or a
                // repeated call from creating a second listener, and only phones get one.
                if (!isTablet && orientationListener == null && currentActivity != null) {
                    orientationListener =
                        VideoOrientationListener(currentActivity, this, 1)
                    orientationListener?.enable()
                }
            }
        }
    }

    fun playPost(post: PostWrapper) {
        // The post is made current first, and the activity is then handed
        // playerViewModel.currentMediaItem.
        playerViewModel.setCurrentPost(post, false)
        // The player shows in place of the still image once it plays (as the older HomeStateHandler did).
        topThumbnail.visibility = View.GONE
        topPlayerView.visibility = View.VISIBLE
        when (val currentActivity = activity) {
            is VideoActivity -> {
                // Volume, media item and resume reach the player only for a VideoActivity host;
                // with any other host, only the views are swapped.
                playerViewModel.player?.volume = 1F
                currentActivity.setCurrentMediaItem(playerViewModel.currentMediaItem)
                currentActivity.resumePlayback()
            }
        }
    }

    /**
     * True only when all of these hold: in a HomeActivity, R.id.container holds no fragment and
     * the fullscreen player view is not VISIBLE; the parent fragment exists and reports mostly
     * visible; this fragment is visible; and the parent has called setVisibleToUser(true). The
     * cast throws if the parent is not a PlaybackListener.
     */
    override fun isMostlyVisible(): Boolean {
        val activity = activity

        // Handle HomeActivity-specific flags
        val hidePlayerBottomTag = activity is HomeActivity &&
                activity.supportFragmentManager.findFragmentById(R.id.container) != null

        val playerContainerVisible = activity is HomeActivity &&
                activity.fullscreenPlayerView?.visibility == View.VISIBLE

        // Get parent fragment and its visibility
        val category = parentFragment as PlaybackListener?

        // Final visibility conditions
        val isVisible =
            !hidePlayerBottomTag &&
                    category != null &&
                    category.isMostlyVisible() &&
                    this.isVisible &&
                    playerVisible &&
                    !playerContainerVisible
        return isVisible
    }

    override fun canPlayPost(post: Post, forceStop: Boolean) =
        playerViewModel.isCurrentPost(post, forceStop)

    override fun onPlayerAttached(playerView: PlayerView) {
        // Clearing first means the next assignment always rebinds the view, even when it already
        // held the same player instance.
        playerView.player = null
        playerView.player = playerViewModel.player
    }

    override fun setVisibleToUser(visible: Boolean) {
        playerVisible = visible
    }

    override fun startPlayback() {
        // Binds the shared player to the top view. For a VideoActivity it then registers that view
        // as the default, PiP and controller target before starting the pending post; playPost
        // repeats the post and media-item setup and then resumes.
        onPlayerAttached(topPlayerView)
        when (val currentActivity = activity) {
            is VideoActivity -> {
                topPlayerView.setControllerActionListener(currentActivity)
                currentActivity.defaultPlayerView = topPlayerView
                currentActivity.attachPictureInPictureView(topPlayerView)
                currentActivity.attachPlayer(playerViewModel.player)
                pendingPost?.let {
                    playerViewModel.setCurrentPost(it, false)
                    currentActivity.setCurrentMediaItem(playerViewModel.currentMediaItem)
                    playPost(it)
                }
            }
        }
    }

    override fun stopPlayback() {
        val activity = activity
        if (activity is HomeActivity) {
            // Only a HomeActivity host can pause here; with any other host this method does
            // nothing.
            val powerManager = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
            val isScreenOn = powerManager.isInteractive

            val isInPipMode = activity != null &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                    activity.isInPictureInPictureMode

            // Keeps playing only when the screen is off and the activity allows it
            val shouldPause = isScreenOn ||
                    !activity.shouldPlayWhenScreenOff()

            // In picture-in-picture, playback always continues. Otherwise it pauses when the
            // screen is on, or when the screen is off and the activity does not allow playing.
            if (!isInPipMode && shouldPause) {
                playerViewModel.player?.pause()
            }
        }
    }

    /**
     * Only Success changes the views. Error just stops the spinner, and LoadingState is ignored
     * because the schedule observer drives the spinner while loading.
     */
    private fun handleChannelUIState(uiState: ChannelUiState) {
        when (val result = uiState.result) {
            is LoadingState -> {}

            is Success -> {
                // This page's channel, from the list the successful load carries.
                val channel = uiState.tvChannelList.firstOrNull { it.channelId == channelId } ?: return
                // The schedule observer also writes this title, so whichever observer emits last
                // decides what is shown.
                titleView.text = channel.channelName
                if (!TextUtils.isEmpty(channel.thumbnail))
                    topThumbnail.load(channel.thumbnail) {
                        // The cache entry is keyed by the URL itself; an empty thumbnail skips
                        // loading and leaves the view's current image.
                        memoryCacheKey(channel.thumbnail)
                        placeholder(R.drawable.place_holder_live)
                    }
                topThumbnail.visibility = View.VISIBLE
                // INVISIBLE, unlike GONE, keeps the player view in the layout pass while the
                // thumbnail shows.
                topPlayerView.visibility = View.INVISIBLE
                pendingPost = PostWrapper(PostEntity().apply {
                    title = channel.channelName
                    // Null when the channel has no sources.
                    featuredVideoUrl = channel.sourceList.firstOrNull()?.high
                    thumbnail = channel.thumbnail
                })
            }

            is Error -> {
                refreshLayout.isRefreshing = false
            }
        }
    }

    private fun handleScheduleUiState(uiState: UIState) {
        // The spinner shows exactly while the schedule request is loading, so a finished
        // pull-to-refresh stops it here.
        refreshLayout.isRefreshing = uiState.result is LoadingState
        titleView.text = uiState.onNowItem?.title ?: getString(R.string.title_live_stream)
        scheduleListAdapter.submitList(uiState.scheduleList)
    }

    override fun onResume() {
        super.onResume()
        // Unforced, so it refetches only when over an hour has passed since the last successful
        // fetch; it still restarts the hour-long expiry reload.
        scheduleViewModel.loadChannel(channelId)
        // Moves the clock to now, so the on-now entry is recomputed after the screen was away.
        scheduleViewModel.progressFlow.update { System.currentTimeMillis() }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only tablets rebuild here, and nothing happens in picture-in-picture mode.
        if (isTablet) {
            val currentActivity = activity as? VideoActivity
            if (currentActivity != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !currentActivity.isInPictureInPictureMode)) {
                if (currentActivity.getActivePlayerView() == currentActivity.fullscreenPlayerView) {
                    pendingLayoutSwap = true
                } else if (!pendingLayoutSwap) {
                    // Read before the rebuild, because onViewCreated reassigns topPlayerView to
                    // the new view, which has no player.
                    val wasAttached = topPlayerView.player != null
                    frameLayout.removeAllViews()
                    val inflater =
                        currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    val view = inflater.inflate(R.layout.fragment_channel_video, frameLayout, false)
                    frameLayout.addView(view)
                    val bundle = Bundle().apply {
                        putBoolean("ON_CONFIGURATION_CHANGED", true)
                    }
                    // Rebinds every view field and observer against the new layout, and forces
                    // another schedule load.
                    onViewCreated(frameLayout, bundle)
                    // Playback moves to the new view only if the old one held the player and the
                    // fragment still counts as visible.
                    if (wasAttached && isMostlyVisible()) {
                        startPlayback()
                    }
                } else {
                    pendingLayoutSwap = false
                }
            }
        }
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val layoutInflater = super.onGetLayoutInflater(savedInstanceState)
        // Views inflated through this inflater receive Hilt's component context wrapper rather
        // than the bare activity context.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(VisibilityLifecycleObserver())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_channel_video, container, false)
        // Created in code as a stable root whose child onConfigurationChanged can replace; the
        // view returned is this wrapper, not the inflated layout.
        frameLayout = FrameLayout(requireContext())
        frameLayout.addView(view)
        // Read here because onViewCreated, which runs next, depends on it for the orientation
        // listener.
        isTablet = resources.getBoolean(R.bool.isTablet)
        return frameLayout
    }

    override fun onDestroyView() {
        // Disabled and cleared so that a later view creation can register a fresh listener.
        orientationListener?.disable()
        orientationListener = null
        super.onDestroyView()
    }

    // Hilt component support
    private var componentContext: android.content.ContextWrapper? = null
    private var contextInjected = false

    @Volatile
    private var componentManager: FragmentComponentManager? = null

    private val componentLock = Any()
    private var injected = false

    /**
     * Double-checked locking: the volatile field lets later callers skip the lock, and the second
     * check inside stops two threads from each creating a manager.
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
     * Older Activity overload. The precondition rejects reattaching to an activity other than the
     * one the cached context wrapper came from, and the injected flag makes injection run once
     * across both overloads.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        Preconditions.checkState(
            componentContext == null || FragmentComponentManager.findActivity(componentContext!!) === activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        ensureComponentContext()
        if (!injected) {
            injected = true
            (generatedComponent() as ChannelVideoFragment_GeneratedInjector).injectChannelVideoFragment(
                this
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ensureComponentContext()
        if (!injected) {
            injected = true
            (generatedComponent() as ChannelVideoFragment_GeneratedInjector).injectChannelVideoFragment(
                this
            )
        }
    }

    /**
     * Before the first attach, super.getContext() is null and null is returned. Once a wrapper
     * exists and contextInjected is true, that wrapper keeps being returned even after the
     * fragment detaches.
     */
    override fun getContext(): Context? {
        if (super.getContext() == null && !contextInjected) {
            return null
        }
        ensureComponentContext()
        return componentContext
    }

    /**
     * The first call must happen while attached, since both reads of super.getContext() use !!;
     * later calls keep the first wrapper.
     */
    private fun ensureComponentContext() {
        if (componentContext == null) {
            componentContext =
                FragmentComponentManager.createContextWrapper(
                    super.getContext()!!,
                    this
                )
            contextInjected =
                FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext()!!)
        }
    }

    /**
     * Wraps the default factory with Hilt's, so by viewModels() can build the injected
     * ScheduleViewModel.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(
            this,
            super.defaultViewModelProviderFactory
        )
}

/** The fragment component's view for ChannelVideoFragment injection; served by the hand-wired fragment component. */
interface ChannelVideoFragment_GeneratedInjector {
    fun injectChannelVideoFragment(fragment: ChannelVideoFragment)
}
