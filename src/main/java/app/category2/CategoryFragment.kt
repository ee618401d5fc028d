/*
 * Shows one category's posts in a grid RecyclerView and handles their likes, shares, comments,
 * bookmarks and inline video. onCreate reads the category from the arguments, onCreateView picks
 * the phone or tablet root, and onViewCreated wires the adapter and listeners, observes the
 * account and the post list, then calls setSortOrder with the category id. Each uiState emission
 * is turned into typed items by buildItemList and submitted to the adapter. Playback state is
 * shared with the activity through videoViewModel; onChildAttached records
 * categoryAdapter.lastPosition, which startPlayback later resumes, and stopPlayback pauses and
 * saves the position.
 */
package app.category2

import app.account.SettingsViewModel
import app.article.HiltAbstractFragment
import app.category.PaginationScrollListener
import app.category.PostListViewModel
import app.category.CategoryAdapter
import app.core.AppsFlyerTracker
import app.detail.ArticleActionListener
import app.detail.Post
import app.model.AccountEntity
import app.player.PlaybackSettings
import app.player.PlayerViewModel
import app.remote.LoadingState
import app.ui.RecyclerViewListener
import app.ui.VisibilityLifecycleObserver
import app.ui.VisibilityScrollListener
import app.ui.clicks.VideoViewHolder
import app.util2.AppUtils
import app.media.VideoUrls
import com.alsavio.custom.VideoActivity
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.lorlevex.news.R
import com.lorlevex.news.features.category.ViewItem
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.features.home.top.HomeNewsPost
import dagger.hilt.android.AndroidEntryPoint
import androidx.media3.ui.PlayerView
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import home.UserVisibilityListener
import java.net.URLEncoder

/** The primary fragment containing category list view */
@AndroidEntryPoint
class CategoryFragment : HiltAbstractFragment(3), ArticleActionListener,
    PlaybackListener {

    /**
     * Receives the list of event names that onPostAction builds, once per action.
     */
    @Inject
    lateinit var myEvent: AppsFlyerTracker

    /**
     * Assigned in onViewCreated; startPlayback reads it, so playback calls must come after the
     * view exists.
     */
    lateinit var recyclerView: RecyclerView
    private var loadingIndicator: CircularProgressIndicator? = null
    /**
     * Assigned only when activity is non-null in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var categoryAdapter: CategoryAdapter
    var layoutManager: GridLayoutManager? = null

    val likeViewModel by viewModels<PostListViewModel>()
    /**
     * Activity-scoped, so every fragment in the activity drives the same player.
     */
    private val videoViewModel by activityViewModels<PlayerViewModel>()

    /**
     * Read from the "category" argument; stays 0 when there are no arguments or the key is
     * missing.
     */
    private var categoryId: Int = 0
    private var categoryName: String? = null
    /**
     * Written by onHiddenChanged and setVisibleToUser, read by isMostlyVisible.
     */
    private var isVisibleToUser: Boolean = false

    /**
     * Activity-scoped; the share branch logs action 2 with the current time through it.
     */
    private val interactionViewModel by activityViewModels<ActionLogger>()
    private var articleId: Long = 0
    
    /**
     * Null until the first account emission and passed as it is to the like and bookmark calls.
     */
    private var accountEntity: AccountEntity? = null

    /**
     * Set in onCreateView, before buildItemList, canPlayPost, startPlayback or
     * onConfigurationChanged can read it.
     */
    private var isTablet: Boolean = false
    /**
     * Only initialized on tablets; onConfigurationChanged touches it only when isTablet is true.
     */
    private lateinit var frameLayout: FrameLayout
    private lateinit var refreshLayout: SwipeRefreshLayout

    /**
     * Passed to the adapter and scroll listeners; startPlayback reads inFeedEnabled from it.
     */
    @Inject
    lateinit var videoListConfig: PlaybackSettings

    private val refreshListener = SwipeRefreshLayout.OnRefreshListener {
    }

    /**
     * Created as a field initializer because result launchers must be registered before the
     * fragment is started; the share action launches through it.
     */
    @Suppress("DEPRECATION")
    private val shareLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
        }

    /** Maps the posts to adapter view types and appends one extra item after each chunk. */
    fun buildItemList(allItemList: List<HomeNewsPost>): List<ViewItem> {
        // Phone view types depend on position: with three posts whose first has no featured video
        // the types are 69, 65, 65. On tablets every post gets 101.
        val processedItemList = allItemList.mapIndexed { index, homePost ->
            ViewItem(
                if (isTablet) {
                    101
                } else if (index == 0) {
                    if (!homePost.rawPost.hasFeaturedVideo) {
                        69
                    } else {
                        when {
                            // An embeddable featured video URL gets 71; every other featured video
                            // URL gets 70.
                            VideoUrls.isEmbedUrl(homePost.rawPost.featuredVideoUrl) -> {
                                71
                            }

                            homePost.rawPost.featuredVideoUrl.contains("vimeo.com") -> {
                                70
                            }

                            else -> {
                                70
                            }
                        }
                    }
                } else {
                    65
                },
                homePost
            )
        }.chunked(6).mapIndexed { index, items ->
            val withAd = items.toMutableList<ViewItem>().apply {
                // One extra item with an empty HomeNewsPost ends each chunk of six, a final
                // shorter chunk included. With 13 posts the chunks hold 6, 6 and 1, giving 16
                // items with the extras at positions 6, 13 and 15. An empty input gives an empty
                // list.
                add(
                    ViewItem(
                        if (isTablet) {
                            if (index == 0) {
                                82
                            } else {
                                83
                            }
                        } else {
                            68
                        },
                        HomeNewsPost()
                    )
                )

            }
            withAd
        }
        return processedItemList.flatten()
    }

    /**
     * The id picks the action: 0 like, 1 share, 2 comment, 3 bookmark. Any other id does nothing
     * and sends an empty event list.
     */
    override fun onPostAction(article: Post, id: Int) {
        val eventName = mutableListOf<String>()
        when (id) {
            0 -> { // Like
                // myLike of 1 yields "UnlikeClick_ETFeed" and "UnlikeClick_Total"; any other value
                // yields the LikeClick_ pair.
                val prefix = if (article.stats().myLike == 1) "UnlikeClick_" else "LikeClick_"
                eventName.add(prefix + "ETFeed")
                eventName.add(prefix + "Total")
                val eventDataManager = accountEntity
                // Only a logged-in account toggles the like; otherwise a toast is shown, but the
                // events are still tracked.
                if (eventDataManager?.loggedIn == true) {
                    likeViewModel.postRepository.toggleLike(eventDataManager, article.id)
                } else {
                    Toast.makeText(context, getText(R.string.log_in_to_save_article_msg), Toast.LENGTH_SHORT)
                        .show()
                }
            }

            1 -> { // Share
                eventName.add("ShareClick_ETFeed")
                eventName.add("ShareClick_Total")
                // Keeps the id of the article being shared.
                articleId = article.id
                interactionViewModel.logAction(2, Calendar.getInstance().timeInMillis)
                val share = Intent.createChooser(
                    AppUtils.createShareIntent(article.title, article.url),
                    null
                )
                shareLauncher.launch(share)
            }

            2 -> { // Comment
                eventName.add("CommentClick_ETFeed")
                eventName.add("CommentClick_Total")
                // Needs an attached context and a HomeActivity host. The URL template is filled
                // with a fixed site value, the URL-encoded trimmed domain (empty when trimToDomain
                // returns null) and the id parsed from the article URL.
                if (context != null) {
                    if (activity is HomeActivity) {
                        ((activity as HomeActivity)).showCategoryPage(
                            article.stats().commentCount,
                            String.format(
                                "https://comment.youmaker.com/web/iframe.html?site_id=%s&url=%s&url_id=%s&components=embed,counter&provider=youmaker",
                                "www.news.example",
                                URLEncoder.encode(AppUtils.trimToDomain(article.url).orEmpty(), "UTF-8"),
                                AppUtils.parseIdFromUrl(article.url)
                            ),
                            article.title
                        )
                    }
                }
            }

            // Follows the same branching as onBookmarkClick and adds no event names.
            3 -> { // Bookmark
                if (article.isBookmarked) {
                    likeViewModel.removeBookmark(accountEntity,
                        article.id
                    )
                } else {
                    likeViewModel.toggleLike(accountEntity,
                        article.id
                    )
                }
            }

        }

        // Runs after every branch, even when no names were added.
        myEvent.trackEventTokens(eventName)
    }

    /**
     * If activity is null the first check compares null with null and passes, leaving the other
     * two checks to decide.
     */
    override fun isMostlyVisible(): Boolean {
        return activity?.supportFragmentManager?.findFragmentById(R.id.container) == null &&
               this.isVisible && isVisibleToUser
    }

    override fun onBookmarkClick(item: Post) {
        if (item.isBookmarked) {
            likeViewModel.removeBookmark(accountEntity,
                item.id
            )
        } else {
            likeViewModel.toggleLike(accountEntity,
                item.id
            )
        }
    }

    /**
     * The second argument is true only when the post's videoUrl is non-null and non-empty.
     */
    override fun onChildAttached(viewHolder: VideoViewHolder) {
        videoViewModel.setCurrentPost(
            viewHolder.currentPost,
            !viewHolder.currentPost?.videoUrl.isNullOrEmpty()
        )

        (activity as? VideoActivity)?.setCurrentMediaItem(null)
        videoViewModel.player?.play()
        // This position is what startPlayback resumes; -1 there means no item to resume.
        categoryAdapter.lastPosition = viewHolder.absoluteAdapterPosition
    }

    /**
     * Only video holders with a bound post are forwarded to onItemClick.
     */
    override fun onVideoClicked(viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder is VideoViewHolder) {
            viewHolder.currentPost?.let { onItemClick(it) }
        }
    }

    /**
     * With categoryId 12 and categoryName "Tech" the route is "category/12/Tech"; a null name is
     * formatted as "null".
     */
    override fun onItemClick(item: Post) {
        (activity as? HomeActivity)?.showArticleDetail(String.format(Locale.US, "category/%d/%s", categoryId, categoryName), item.url, item.id, false)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isTablet) {
            // Re-inflate the list layout into the tablet container
            val ctx = activity ?: return
            frameLayout.removeAllViews()
            // The inflater comes from the activity, because the view is rebuilt outside
            // onCreateView.
            val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.category_list_layout, frameLayout, false)
            frameLayout.addView(view)
            // Observers from the previous onViewCreated are removed first, otherwise each
            // configuration change would add another observer to accountState and uiState.
            activityViewModels<SettingsViewModel>().value.accountState.removeObservers(viewLifecycleOwner)
            likeViewModel.uiState.removeObservers(viewLifecycleOwner)
            // Running onViewCreated on frameLayout makes its findViewById calls find the freshly
            // inflated children and builds a new adapter and new listeners for them.
            onViewCreated(frameLayout, null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, categoryId stays 0 and categoryName stays null.
        arguments?.apply {
            categoryId = this.getInt("category")
            categoryName = this.getString("category_name")
        }

        lifecycle.addObserver(VisibilityLifecycleObserver())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        isTablet = resources.getBoolean(R.bool.is_tablet)

        // On phones the inflated list itself is the root view.
        return inflater.inflate(R.layout.category_list_layout, container, false).apply {
            if (isTablet) {
                // On tablets the list is wrapped in a container that is re-filled on configuration change
                frameLayout = FrameLayout(requireContext())
                frameLayout.addView(this)

                // apply is inline, so this return leaves onCreateView and makes the FrameLayout
                // the root on tablets.
                return frameLayout
            }
        }
    }

    override fun onHiddenChanged(isHidden: Boolean) {
        super.onHiddenChanged(isHidden)

        // A hidden fragment counts as not visible to the user.
        isVisibleToUser = !isHidden
    }

    override fun onViewCreated(itemView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(itemView, savedInstanceState)

        recyclerView = itemView.findViewById(R.id.category_list)
        loadingIndicator = itemView.findViewById(R.id.category_loader)

        // observe the signed-in account
        activityViewModels<SettingsViewModel>().value.accountState.observe(viewLifecycleOwner) {
            accountEntity = it
        }

        // The grid column count comes from resources, so it can differ per device configuration.
        val spanCount = resources.getInteger(R.integer.category_span_count)

        layoutManager = GridLayoutManager(itemView.context, spanCount)

        recyclerView.layoutManager = layoutManager
        activity?.let {
            categoryAdapter = CategoryAdapter(it, this, this, videoListConfig)
            // The adapter gets a reference back to this fragment.
            categoryAdapter.host = this // self attach this fragment

            recyclerView.adapter = categoryAdapter
            // Item animations are turned off. The cast on the next line always succeeds because
            // GridLayoutManager extends LinearLayoutManager, so that listener is always added.
            recyclerView.itemAnimator = null
            (recyclerView.layoutManager as LinearLayoutManager?)?.let { lm ->
                recyclerView.addOnScrollListener(PaginationScrollListener(1, lm, this))
            }

            recyclerView.itemAnimator = null
            // Both attach listeners and both PaginationScrollListener instances receive every
            // event; they differ only in their constructor arguments.
            recyclerView.addOnChildAttachStateChangeListener(RecyclerViewListener(recyclerView, this, videoListConfig))
            recyclerView.addOnChildAttachStateChangeListener(VisibilityScrollListener(this, recyclerView))
            recyclerView.addOnScrollListener(PaginationScrollListener(7, this, videoListConfig))
        }

        refreshLayout = itemView.findViewById(R.id.category_refresh)
        refreshLayout.setOnRefreshListener(refreshListener)
        // Only HomeNewsPost entries of the resource are used.
        likeViewModel.uiState.observe(viewLifecycleOwner) {
            val data = it.resource.filterIsInstance<HomeNewsPost>()
            // Adapter items are only replaced when there are posts.
            if (data.isNotEmpty()) {
                categoryAdapter.submitList(buildItemList(data))
                recyclerView.isVisible = true
            }
            // The spinner shows while the list is empty and the response is still loading.
            refreshLayout.isRefreshing = data.isEmpty() && it.response is LoadingState
            // The loader depends only on the loading state. With posts present and a LoadingState,
            // the list and the loader both show while refreshLayout does not refresh.
            loadingIndicator?.isVisible = it.response is LoadingState
        }

        // Called after the uiState observer is registered.
        likeViewModel.setSortOrder(this.categoryId)
    }

    /**
     * Tablets never play inline; on phones the view model decides by current post and forcePlay.
     */
    override fun canPlayPost(article: Post, forcePlay: Boolean) : Boolean {
        return !isTablet && videoViewModel.isCurrentPost(article, forcePlay)
    }

    override fun onPlayerAttached(playerView: PlayerView) {
        // Clearing first makes the shared player attach again even when this view already held it.
        playerView.setPlayer(null)
        playerView.setPlayer(videoViewModel.player)
    }

    override fun setVisibleToUser(r: Boolean) {
        isVisibleToUser = r
    }

    /**
     * Does nothing on tablets and pauses when lastPosition is -1. When the holder at lastPosition
     * is a video holder, it is rebound with play set to true; otherwise the item is redrawn. For
     * example, with lastPosition 4 and that row off-screen, the lookup returns null, so there is
     * no pause and only notifyItemChanged(4) runs.
     */
    override fun startPlayback() {
        if (isTablet) {
            return
        }
        val adapter = categoryAdapter
        if (adapter.lastPosition == -1) {
            videoViewModel.player?.pause()
            return
        }

        val videoListConfig = videoListConfig
        val recyclerView = recyclerView
        val viewModel = videoViewModel

        val viewHolder = recyclerView.findViewHolderForAdapterPosition(adapter.lastPosition)
        if (viewHolder is VideoViewHolder) {
            viewHolder.bind(
                viewHolder.currentPost,
                adapter.lastPosition,
                adapter.currentPosition,
                videoListConfig.inFeedEnabled,
                true
            )
        } else {
            if (viewHolder != null && viewModel != null) {
                viewModel.player?.pause()
            }
            adapter.notifyItemChanged(adapter.lastPosition)
        }
    }

    /**
     * Only a HomeActivity host can stop playback. The player is paused and its position saved
     * unless picture-in-picture is active, or the screen is off and the activity wants playback to
     * continue with the screen off.
     */
    override fun stopPlayback() {
        val homeActivity = activity ?: return
        if (homeActivity is HomeActivity) {
            val powerManager = homeActivity.getSystemService(Context.POWER_SERVICE) as PowerManager
            val isScreenOn = powerManager.isInteractive
            // Below API N there is no picture-in-picture check, so this condition passes.
            if (homeActivity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N ||
                !homeActivity.isInPictureInPictureMode) {
                if (isScreenOn || !homeActivity.shouldPlayWhenScreenOff()) {
                    videoViewModel.player?.pause()
                    videoViewModel.savePlaybackPosition()
                }
            }
        }
    }
}
