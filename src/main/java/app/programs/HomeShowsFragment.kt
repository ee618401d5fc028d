/*
 * Shows the programs home screen as one grid list: ProgramAdapter section rows come first, then a
 * NewsListAdapter of more videos, joined by a ConcatAdapter so adapter positions count through the
 * program rows before the videos. Three view models feed it through UiStateObserver callbacks
 * numbered 0, 1 and 2. The shows view model also carries likes, bookmarks and the sort order.
 * Inline video uses the player shared at activity level, and most playback callbacks return early
 * on tablets. The root is a bare FrameLayout so the inner layout can be rebuilt on a configuration
 * change.
 */
package app.programs

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.account.SettingsViewModel
import androidx.recyclerview.widget.ConcatAdapter
import app.article.FunctionObserver
import app.article.HiltAbstractFragment
import app.category.PaginationScrollListener
import app.category.PostListViewModel
import app.category2.PlaybackListener
import app.detail.ArticleActionListener
import app.detail.Post
import app.model.AccountEntity
import app.player.PlaybackSettings
import app.player.PlayerViewModel
import app.ui.RecyclerViewListener
import app.ui.VisibilityLifecycleObserver
import app.ui.VisibilityScrollListener
import app.ui.clicks.VideoViewHolder
import app.util2.AppUtils
import com.bumptech.glide.Glide
import com.alsavio.custom.VideoActivity
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import javax.inject.Inject
import androidx.activity.result.contract.ActivityResultContracts
import java.net.URLEncoder

@AndroidEntryPoint
class HomeShowsFragment : HiltAbstractFragment(5), PlaybackListener,
    ArticleActionListener, ShowClickListener {
    /**
     * Id of the post last sent to the share chooser; it is set just before the chooser is launched
     * in onPostAction.
     */
    var selectedArticleId = 0L
    lateinit var progressBar: ProgressBar
    lateinit var refreshLayout: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: GridLayoutManager
    private lateinit var frameLayout:FrameLayout

    lateinit var topShowsPostsListAdapter: ProgramAdapter
    lateinit var moreVideosAdapter: NewsListAdapter

    /**
     * Changed only through setVisibleToUser and only on phones; it is one of the conditions
     * checked in isMostlyVisible.
     */
    private var isPageVisible: Boolean = false
    /**
     * Read from a resource boolean in onCreate; when true the inline video callbacks below do
     * nothing or return false.
     */
    var isTablet: Boolean = false

    val showsViewModel by viewModels<PostListViewModel>()
    val feedViewModel by viewModels<HomeProgramsViewModel>()
    private val videoPlayerViewModel  by activityViewModels<PlayerViewModel>()
    /**
     * Registered in a field initializer so it exists before the fragment is created, as the
     * activity result API requires; results go to FragmentRefreshListener.
     */
    private val shareLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), FragmentRefreshListener(this))

    /**
     * Null or logged out blocks likes in onPostAction, while bookmark calls pass it on unchanged.
     */
    var accountEntity: AccountEntity? = null

    @Inject
    lateinit var videoListConfig: PlaybackSettings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isTablet = resources.getBoolean(R.bool.isTablet)
        lifecycle.addObserver(VisibilityLifecycleObserver())

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This container stays the fragment's root so onConfigurationChanged can swap the layout
        // inside it; inflating without attaching and then adding by hand keeps the layout as its
        // only child.
        frameLayout = FrameLayout(requireContext())
        inflater.inflate(R.layout.fragment_show_home, container, false).apply {
            frameLayout.addView(this)
        }
        return frameLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressBar = view.findViewById(R.id.progressBar)
        recyclerView = view.findViewById(R.id.list)
        refreshLayout = view.findViewById(R.id.refresh_layout)
        refreshLayout.setOnRefreshListener(FragmentRefreshListener(this))
        val spanCount = resources.getInteger(R.integer.video_list_show_span_count)
        recyclerView.setItemAnimator(null)
        topShowsPostsListAdapter = ProgramAdapter(
            Glide.with(this), this, this)
        moreVideosAdapter = NewsListAdapter(
            Glide.with(this@HomeShowsFragment),
            view.context, this, this, videoListConfig
        )
        // Positions are global across both adapters: with 2 program rows, the first more-videos
        // item is position 2, which startPlayback later converts back to a local index.
        recyclerView.adapter = ConcatAdapter(topShowsPostsListAdapter,moreVideosAdapter)
        layoutManager = GridLayoutManager(view.context, spanCount).apply {
            spanSizeLookup = SectionSpanSizeLookup(this@HomeShowsFragment, spanCount)
        }
        val settingsViewModel:SettingsViewModel by activityViewModels()
        settingsViewModel.accountState.observe(this@HomeShowsFragment.viewLifecycleOwner, FunctionObserver<AccountEntity?>(
            UiStateObserver(this@HomeShowsFragment,0), 8))

        recyclerView.layoutManager = layoutManager
        // The cast holds because GridLayoutManager extends LinearLayoutManager.
        recyclerView.addOnScrollListener(
            PaginationScrollListener(
                3,
                recyclerView.layoutManager as LinearLayoutManager,
                this
            )
        )
        val config: PlaybackSettings = videoListConfig
        val list = recyclerView
        list.setItemAnimator(null)
        list.addOnChildAttachStateChangeListener(RecyclerViewListener(
            list, this, config
        ))
        list.addOnChildAttachStateChangeListener(VisibilityScrollListener(this, list))
        list.addOnScrollListener(PaginationScrollListener(7, this, config))

        feedViewModel.uiState
            .observe(viewLifecycleOwner, FunctionObserver(UiStateObserver(this,1),8))

        showsViewModel.uiState
            .observe(viewLifecycleOwner, FunctionObserver(UiStateObserver(this,2),8))
        // Called only after every observer in this method is attached.
        showsViewModel.setSortOrder(6)
    }

    /**
     * Tablets always report false. On phones the list counts as mostly visible only when all of
     * these hold: nothing is in the R.id.container slot (such as the list opened by
     * showShowsListFragment), the fragment is visible, setVisibleToUser last passed true, and the
     * activity's bottom sheet is not showing.
     */
    override fun isMostlyVisible(): Boolean {
        val mostlyVisible: Boolean
        if (isTablet) {
            mostlyVisible = false
        } else {
            val homeActivity = activity as? HomeActivity
            val dialogFragment =
                homeActivity?.supportFragmentManager?.findFragmentById(R.id.container)
            val banner = homeActivity?.layoutBottomSheet
            val bannerVisible = banner != null && banner.visibility == View.VISIBLE
            mostlyVisible =
                dialogFragment == null && isVisible && isPageVisible && !bannerVisible
        }
        return mostlyVisible
    }

    /**
     * Only tablets rebuild here. The old content is dropped and the layout is re-inflated into the
     * same FrameLayout. onViewCreated then reruns with the FrameLayout as root, so its
     * findViewById calls reach the new child and fresh adapters and listeners are set up.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isTablet) {
            val context: Context? = activity
            if (context != null) {
                frameLayout.removeAllViews()
                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                        as LayoutInflater
                inflater.inflate(R.layout.fragment_show_home, frameLayout, false).apply {
                    frameLayout.addView(this)
                }
                onViewCreated(frameLayout, null)
            }
        }
    }

    override fun startPlayback() {
        if (!isTablet) {
            // A lastPosition of -1 means no video is current, so the shared player is only paused.
            if (this.moreVideosAdapter.lastPosition == -1) {
                val player = videoPlayerViewModel.player
                if (player != null) {
                    player.pause()
                }
                return
            }

            val config = videoListConfig
            val list = recyclerView

            val viewModel = videoPlayerViewModel
            val position = this.moreVideosAdapter.lastPosition
            // The lookup uses the global ConcatAdapter position stored in lastPosition by
            // onChildAttached.
            val holder = list.findViewHolderForAdapterPosition(position)
            // A video holder is rebound with its own post and the adapter's positions, asking for
            // playback.
            if (holder is VideoViewHolder) {
                holder.bind(
                    holder.currentPost,
                    this.moreVideosAdapter.lastPosition,
                    this.moreVideosAdapter.currentPosition,
                    config.inFeedEnabled,
                    true
                )
            } else {
                // A holder of another type pauses the player; if no holder is laid out at that
                // position, only the refresh below runs.
                if (holder != null) {
                    if (viewModel != null) {
                        val player2 = viewModel.player
                        if (player2 != null) {
                            player2.pause()
                        }
                    }
                }
                // Converts the global position to a local one: global 5 with 2 program rows
                // refreshes local item 3.
                this.moreVideosAdapter.notifyItemChanged(position - this.topShowsPostsListAdapter.itemCount)
            }
        }
    }

    /**
     * Runs on tablets too, and does nothing for hosts other than HomeActivity. Playback is paused
     * and its position saved unless picture-in-picture is on (checked from API 24) or the screen
     * is off while the activity wants playback to continue.
     */
    override fun stopPlayback() {
        val homeActivity = activity as? HomeActivity
        if (homeActivity != null) {
            val powerManager =
                homeActivity.getSystemService(Context.POWER_SERVICE) as PowerManager
            val isScreenOn = powerManager.isInteractive
            val isInPictureInPicture =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && homeActivity.isInPictureInPictureMode
            if (!isInPictureInPicture && (isScreenOn || !homeActivity.shouldPlayWhenScreenOff())) {
                val player = videoPlayerViewModel.player
                if (player != null) {
                    player.pause()
                }
                videoPlayerViewModel.savePlaybackPosition()
            }
        }
    }

    /**
     * Tablets never play inline; on phones the shared view model decides whether this post is the
     * current one.
     */
    override fun canPlayPost(article: Post, allowTablet: Boolean): Boolean {
        return if (!isTablet) {
            videoPlayerViewModel.isCurrentPost(article, allowTablet)
        } else false
    }

    /**
     * PlayerView ignores being given the player it already holds, so clearing it first makes the
     * view attach to the shared player again.
     */
    override fun onPlayerAttached(playerView: PlayerView) {
        if (!isTablet) {
            playerView.player = null
            playerView.player = videoPlayerViewModel.player
        }
    }

    override fun setVisibleToUser(isVisible: Boolean) {
        if (!isTablet) {
            this.isPageVisible = isVisible
        }
    }

    /**
     * Marks the attached holder's post as current, flagging whether its video URL is non-empty. It
     * then clears the media item when the host is VideoActivity, resumes the shared player, and
     * records the holder's global position for startPlayback.
     */
    override fun onChildAttached(viewHolder: VideoViewHolder) {
        if (!isTablet) {
            val post = viewHolder.currentPost
            videoPlayerViewModel.setCurrentPost(post, !TextUtils.isEmpty(post?.videoUrl))
            val activity = activity
            if (activity is VideoActivity) {
                activity.setCurrentMediaItem(null)
            }
            val player = videoPlayerViewModel.player
            player?.play()
            moreVideosAdapter.lastPosition = viewHolder.absoluteAdapterPosition
        }
    }

    /**
     * Throws if given a holder that is not a VideoViewHolder; a holder with no post is ignored.
     */
    override fun onVideoClicked(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as VideoViewHolder).currentPost?.let { onItemClick(it) }
    }

    /**
     * Share (1) skips the when and falls through to the chooser at the end; every other type
     * returns inside it, and unknown types do nothing.
     */
    override fun onPostAction(item: Post, actionType: Int) {
        // 0: like, 1: share, 2: comments page, 3: bookmark
        if (actionType != 1) {
            when (actionType) {
                0 -> {
                    val cmrAccount = accountEntity
                    // Likes need a logged-in account; otherwise only a toast is shown.
                    if (cmrAccount == null || !cmrAccount.loggedIn) {
                        Toast.makeText(
                            context,
                            getText(R.string.msg_error_like_need_login),
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    } else {
                        showsViewModel.setLike(cmrAccount, item.id)
                        return
                    }
                }
                3 -> {
                    this.onBookmarkClick(item)
                    return
                }
                2 -> {
                    val activity = activity
                    if (activity is HomeActivity) {
                        // Opens the comments page with the post's comment count, its title, and an
                        // embed URL. That URL carries the post's trimmed domain, URL-encoded as
                        // UTF-8, and the id parsed from its URL. Hosts other than HomeActivity get
                        // nothing.
                        activity.showCategoryPage(
                            item.stats().commentCount,
                            String.format(
                                Locale.US,
                                "https://comment.youmaker.com/web/iframe.html?site_id=%s&url=%s&url_id=%s&components=embed,counter&provider=youmaker",
                                "www.news-site.example",
                                URLEncoder.encode(AppUtils.trimToDomain(item.url).orEmpty(), "UTF-8"),
                                AppUtils.parseIdFromUrl(item.url)
                            ),
                            item.title
                        )
                        return
                    }
                    return
                }
                else -> return
            }
        }
        // Stored before launch; the chooser's result comes back to FragmentRefreshListener.
        selectedArticleId = item.id
        val shareIntent =
            Intent.createChooser(AppUtils.createShareIntent(item.title, item.url), null as CharSequence?)
        shareLauncher.launch(shareIntent)
    }

    /**
     * Adds the full programs list over R.id.container on the back stack under a single tag, and
     * while it is there isMostlyVisible returns false. Does nothing without an attached activity.
     */
    fun showShowsListFragment() {
        val activity = activity ?: return
        val supportFragmentManager =
            activity.supportFragmentManager
                ?: return
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setReorderingAllowed(true)
        transaction.add(R.id.container, ProgramsListFragment::class.java, null, "ShowsListFragment")
        transaction.addToBackStack("ShowsListFragment")
        transaction.commit()
    }

    /**
     * Toggles on the post's current flag: bookmarked posts are removed and the rest are added.
     */
    override fun onBookmarkClick(item: Post) {
        if (item.isBookmarked) {
            showsViewModel.removeBookmark(accountEntity, item.id)
            return
        }
        showsViewModel.addBookmark(accountEntity, item.id)
    }

    override fun onItemClick(item: Post) {
        openShowPage(item.id, item.url)
    }

    /**
     * Opens the detail page through HomeActivity with the fixed label home_shows; other hosts do
     * nothing.
     */
    override fun openShowPage(postId: Long, link: String) {
        val homeActivity = activity as? HomeActivity
        homeActivity?.showArticleDetail("home_shows", link, postId, false)
    }


}
