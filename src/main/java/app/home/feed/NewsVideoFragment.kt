/*
 * Builds one vertical list on HomeSectionAdapter, fills it from two observed states (this page's
 * news view model and the activity's TV view model), and asks the news view model to refresh once
 * the view exists. The page is the PlaybackListener for the list's video rows. When a video row
 * attaches, onChildAttached makes its post the player's current one, starts the player and records
 * the row's position in the adapter. The player itself belongs to the activity-scoped
 * PlayerViewModel. On tablets the hooks that report visibility, allow, attach or start playback
 * return early or answer false, so the rows play nothing inline there.
 */
package app.home.feed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.article.FunctionObserver
import app.callbacks.TaggedCallback
import app.category2.OnCategoryLinkClickListener as ActionListener
import app.category2.PlaybackListener
import app.detail.Post
import app.livetv.HomeTvViewModel
import app.player.PlayerViewModel
import app.ui.RecyclerViewListener
import app.ui.VisibilityLifecycleObserver
import app.ui.VisibilityScrollListener
import app.ui.clicks.VideoViewHolder
import com.bumptech.glide.Glide
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity

/**
 * The "top" page of the news tab: the home sections of get_top_posts_list in one list, pulled to
 * refresh, with inline video in the video rows and the first TV channel's stream in its row.
 */
class NewsVideoFragment : Fragment(), PlaybackListener {
    val newsViewModel: HomeNewsViewModel by viewModels()
    private val playerViewModel: PlayerViewModel by activityViewModels()
    lateinit var newsTopAdapter: HomeSectionAdapter
    lateinit var refreshLayout: SwipeRefreshLayout
    lateinit var mProgressBar: ProgressBar
    lateinit var mLayoutManager: LinearLayoutManager
    lateinit var recyclerView: RecyclerView
    /**
     * Changed only by setVisibleToUser; until that first call isMostlyVisible answers false.
     */
    private var pageVisible = false
    private var isTablet = false

    // Built by the app's component, like the other pages' view models.
    override val defaultViewModelProviderFactory: androidx.lifecycle.ViewModelProvider.Factory
        get() = (requireActivity().application as app.core.BaseApplication).viewModelFactory(super.defaultViewModelProviderFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once per fragment instance; every tablet check below relies on this value.
        isTablet = resources.getBoolean(R.bool.isTablet)
        lifecycle.addObserver(VisibilityLifecycleObserver())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_news_video, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val config = (requireActivity() as HomeActivity).videoListConfig
        refreshLayout = view.findViewById(R.id.refresh_layout)
        mProgressBar = view.findViewById(R.id.progress_bar)
        recyclerView = view.findViewById(R.id.recycler_view)
        mLayoutManager = LinearLayoutManager(view.context)
        newsTopAdapter = HomeSectionAdapter(Glide.with(this), parentFragment as? ActionListener, this, config)
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = newsTopAdapter
        recyclerView.setItemAnimator(null)
        recyclerView.addOnChildAttachStateChangeListener(RecyclerViewListener(recyclerView, this, config))
        recyclerView.addOnChildAttachStateChangeListener(VisibilityScrollListener(this, recyclerView))
        refreshLayout.setOnRefreshListener(TaggedCallback(this, 10))
        newsViewModel.uiState.observe(viewLifecycleOwner, FunctionObserver(HomeStateObserver(this, 1), 5))
        activityViewModels<HomeTvViewModel>().value.uiLiveData
            .observe(viewLifecycleOwner, FunctionObserver(HomeStateObserver(this, 0), 5))
        // Runs on each view creation, so a view rebuilt from the back stack reloads too.
        newsViewModel.refresh(true)
    }

    /**
     * All three conditions must hold; a visible fragment whose page was reported hidden still
     * counts as not visible.
     */
    override fun isMostlyVisible(): Boolean = !isTablet && isVisible && pageVisible

    override fun canPlayPost(post: Post, allowCellular: Boolean): Boolean =
        !isTablet && playerViewModel.isCurrentPost(post, allowCellular)

    override fun onPlayerAttached(playerView: PlayerView) {
        if (!isTablet) {
            // Media3's PlayerView ignores setting the player it already has, so clearing it first
            // makes the view attach the shared player again even when it is the same instance.
            playerView.player = null
            playerView.player = playerViewModel.player
        }
    }

    override fun setVisibleToUser(visible: Boolean) {
        pageVisible = visible
    }

    /** Rebinds the row that last held the player; without one the player is only paused. */
    override fun startPlayback() {
        if (isTablet) return
        val position = newsTopAdapter.lastPosition
        // This returns null when the row is off screen or unbound, and that case falls through to
        // the pause below.
        val holder = recyclerView.findViewHolderForAdapterPosition(position)
        if (holder is VideoViewHolder) {
            // currentPosition is the one onChildAttached last stored, so a rebound row can tell
            // whether it is still the active one.
            holder.bind(holder.currentPost, position, newsTopAdapter.currentPosition, true, true)
        } else {
            playerViewModel.player?.pause()
        }
    }

    /** As the other pages do: playback goes on in picture-in-picture, and with the screen off when the setting allows it. */
    override fun stopPlayback() {
        val home = activity as? HomeActivity ?: return
        // An interactive screen means the device is awake. With the screen off and the setting on,
        // the method returns before pausing or saving the position.
        val screenOn = (home.getSystemService(android.content.Context.POWER_SERVICE) as android.os.PowerManager).isInteractive
        if (home.isInPictureInPictureMode || (!screenOn && home.shouldPlayWhenScreenOff())) return
        playerViewModel.player?.pause()
        playerViewModel.savePlaybackPosition()
    }

    override fun onChildAttached(holder: VideoViewHolder) {
        if (isTablet) return
        val post = holder.currentPost
        // The flag is true only for a post with a non-empty video link. A null post gives false,
        // since null.isNullOrEmpty() is true.
        playerViewModel.setCurrentPost(post, !post?.videoUrl.isNullOrEmpty())
        playerViewModel.player?.play()
        // This position is what startPlayback later compares rows against.
        newsTopAdapter.currentPosition = holder.absoluteAdapterPosition
    }
}
