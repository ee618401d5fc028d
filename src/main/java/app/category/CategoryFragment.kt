/*
 * Shows one category's posts in a swipe-to-refresh grid and drives in-feed video playback for it.
 * onCreate reads the category id and name from the arguments. onViewCreated wires the adapter and
 * the scroll and attach listeners, then observes the list view model; buildItems turns each
 * emission into typed rows with an extra card after every post. Callbacks from the list handle
 * likes, shares, comments, bookmarks and item clicks. The attach and playback callbacks share an
 * activity-scoped player with the adapter's lastPosition and currentPosition to decide which card
 * plays, and isTablet, fixed in onCreateView, switches both row types and autoplay.
 */
package app.category

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.model.AccountEntity
import app.article.HiltAbstractFragment
import app.billing.SkuState as BillingStatus
import app.billing.PurchaseViewModel
import app.billing.SubscriptionViewModel
import app.core.AppsFlyerTracker
import app.detail.ArticleActionListener
import app.detail.Post
import app.media.VideoUrls
import app.offer2.PipaViewModel
import app.player.PlaybackSettings
import app.player.PlayerViewModel
import app.account3.AccountRepository
import app.account3.PlaySubsRepository
import app.account.SettingsViewModel as AccountViewModel
import app.ui.RecyclerViewListener
import app.ui.VisibilityLifecycleObserver
import app.ui.VisibilityScrollListener
import app.ui.clicks.VideoViewHolder
import app.util2.AppUtils
import app.category2.PlaybackListener
import androidx.media3.ui.PlayerView as VideoPlayerView
import com.android.billingclient.api.Purchase
import com.alsavio.custom.VideoActivity
import com.lorlevex.news.R
import com.lorlevex.news.features.category.ViewItem
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.features.home.top.HomeNewsPost
import com.lorlevex.news.pipa.server.RuleRepository
import java.util.Locale
import app.billing.BillingClientManager
import javax.inject.Inject
import androidx.activity.result.contract.ActivityResultContracts
import java.net.URLEncoder

class CategoryFragment : HiltAbstractFragment(1), ArticleActionListener,
    PlaybackListener {

    @Inject
    lateinit var videoListConfig: PlaybackSettings
    lateinit var categoryAdapter: CategoryAdapter
    /**
     * Stays 0 when the fragment has no arguments; it is passed to setSortOrder and written into
     * the detail route in onItemClick.
     */
    private var categoryId = 0
    private var categoryName: String? = null
    private var shareArticleId: Long = 0L

    @Inject
    lateinit var myEvent: AppsFlyerTracker

    @Inject
    lateinit var accountRepository: AccountRepository

    @Inject
    lateinit var playSubsRepository: PlaySubsRepository

    @Inject
    lateinit var pipaServer: RuleRepository

    @Inject
    lateinit var playerConfig: BillingClientManager

    var accountEntity: AccountEntity? = null
    var billingStatus: BillingStatus? = null
    /**
     * Read from resources in onCreateView, so it is set before onViewCreated and buildItems use
     * it; it selects the tablet row types and turns startPlayback into a no-op.
     */
    private var isTablet = false
    var isInitialLoad = true
    var progressBar: ProgressBar? = null
    private lateinit var mRecyclerView: RecyclerView
    var titleView: TextView? = null
    var retryButton: Button? = null
    lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var mFrameLayout: FrameLayout
    /**
     * Written only through setVisibleToUser and read by isMostlyVisible.
     */
    private var isVisibleToUser: Boolean = false
    private var ftsLogo: View? = null
    private var pipcView: WebView? = null

    val categoryViewModel: PostListViewModel by viewModels()
    private val articleViewModel: PurchaseViewModel by viewModels()
    val purchaseViewModel: SubscriptionViewModel by viewModels()
    /**
     * Scoped to the activity, so the player and its current post outlive this fragment's view and
     * are shared within the same activity.
     */
    private val videoPlayerViewModel: PlayerViewModel by activityViewModels()
    val feedViewModel: PipaViewModel by viewModels()
    /**
     * Both launchers are created as fields because the activity result API needs registration
     * before the fragment is started; their result callbacks do nothing.
     */
    private val shareLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) {
    }
    val billingLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
    }

    fun buildItems(result: List<HomeNewsPost>): List<ViewItem> {
        val items = result.mapIndexed { index, post ->
            val viewType = when {
                // On tablets every post gets view type 101, whatever its position or video.
                isTablet -> 101
                // On phones only the first post's type depends on its featured video: 69 without
                // one, 71 for an embed URL, otherwise 70; later posts get 65.
                index == 0 -> {
                    when {
                        post.rawPost.hasFeaturedVideo.not() -> 69
                        VideoUrls.isEmbedUrl(post.rawPost.featuredVideoUrl) -> 71
                        post.rawPost.featuredVideoUrl.contains("vimeo.com") -> 70
                        else -> 70
                    }
                }
                else -> 65
            }
            ViewItem(viewType, post)
        }

        // chunked(1) makes one chunk per post, so exactly one filler card follows each post:
        // tablets add 82 after the first and 83 after the rest, phones add 68. Three phone posts,
        // the first without video, give [69, 68, 65, 68, 65, 68].
        val extraCard = when {
            isTablet -> {
                items.chunked(1).mapIndexed { index, chunk ->
                    ArrayList<ViewItem>(chunk).apply {
                        add(ViewItem(if (index == 0) 82 else 83, HomeNewsPost()))
                    }
                }
            }
            else -> {
                items.chunked(1).map { chunk ->
                    ArrayList<ViewItem>(chunk).apply {
                        add(ViewItem(68, HomeNewsPost()))
                    }
                }
            }
        }
        return extraCard.flatten()
    }

    /**
     * Records every product of every purchase with the auth token, the repository's default name
     * and the purchase token and time, so a purchase holding two products yields two records; a
     * null list records nothing.
     */
    fun syncPurchases(
        purchases: List<Purchase>?,
        purchaserInfo: AccountEntity
    ) {
        purchases?.let {
            for (purchase in it) {
                purchase.products.forEach { productId ->
                    purchaseViewModel.recordPurchase(
                        purchaserInfo.authToken,
                        accountRepository.getDefaultName(),
                        productId,
                        purchase.purchaseToken,
                        purchase.purchaseTime
                    )
                }
            }
        }
    }

    /**
     * True only when this fragment sits in the container, its view is shown, and setVisibleToUser
     * last passed true.
     */
    override fun isMostlyVisible(): Boolean {
        val currentFragment =
            activity?.supportFragmentManager?.findFragmentById(R.id.container)
        return currentFragment is CategoryFragment && isVisible && isVisibleToUser
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only tablets rebuild: the old child is dropped, a fresh layout is inflated into the
        // wrapper, and onViewCreated is rerun on the wrapper so toolbar, list, adapter and
        // observers bind to the new views.
        if (isTablet) {
            activity?.let {
                mFrameLayout.removeAllViews()
                val inflater = it.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val view = inflater.inflate(R.layout.fragment_video_list, mFrameLayout, false)
                mFrameLayout.addView(view)
                onViewCreated(mFrameLayout, null)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments categoryId stays 0 and categoryName stays null, so the toolbar title
        // is left empty.
        val extras = arguments
        if (extras != null) {
            categoryId = extras.getInt("extra_category_id")
            extras.getInt("extra_post_type")
            // The name is stripped of HTML and uppercased in the default locale before it becomes
            // the title and part of the detail route.
            categoryName = AppUtils.fromHtmlSafe(extras.getString("extra_name")).toString().uppercase(Locale.getDefault())
        }
        lifecycle.addObserver(VisibilityLifecycleObserver())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is wrapped in a FrameLayout owned by the fragment so onConfigurationChanged
        // can swap the child while the returned root view stays the same.
        mFrameLayout = FrameLayout(requireContext())
        val view = inflater.inflate(R.layout.fragment_video_list, container, false)
        mFrameLayout.addView(view)
        isTablet = resources.getBoolean(R.bool.is_tablet)
        return mFrameLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.toolbar_title).let {
            it.text = categoryName
        }
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar2)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        progressBar = view.findViewById(R.id.progress)
        mRecyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        val context = view.context

        // The column count comes from resources, so different devices can use different grids.
        val spanCount = resources.getInteger(R.integer.column_count)

        val layoutManager2 = GridLayoutManager(context, spanCount)
        mRecyclerView.layoutManager = layoutManager2
        categoryAdapter =
            CategoryAdapter(context, this, this, videoListConfig).apply {
                host = this@CategoryFragment
            }
        mRecyclerView.adapter = categoryAdapter
        // GridLayoutManager extends LinearLayoutManager, so this cast hands the pagination
        // listener the grid manager set above.
        val layoutManager = mRecyclerView.layoutManager as LinearLayoutManager?
        mRecyclerView.addOnScrollListener(PaginationScrollListener(0, layoutManager, this))
        // Video autoplay handling for the list
        mRecyclerView.itemAnimator = null
        mRecyclerView.addOnChildAttachStateChangeListener(RecyclerViewListener(mRecyclerView, this, videoListConfig))
        mRecyclerView.addOnChildAttachStateChangeListener(VisibilityScrollListener(this, mRecyclerView))
        mRecyclerView.addOnScrollListener(PaginationScrollListener(7, this, videoListConfig))
        refreshLayout = view.findViewById(R.id.refresh_layout)
        refreshLayout.setOnRefreshListener {
            categoryViewModel.refresh()
        }

        categoryViewModel.setSortOrder(categoryId)


        // Removing earlier observers keeps a second onViewCreated call, as made on a tablet
        // configuration change, from stacking duplicate observers.
        categoryViewModel.uiState.removeObservers(viewLifecycleOwner)
        categoryViewModel.uiState.observe(viewLifecycleOwner) {
            refreshLayout.isRefreshing = false
            // Each emission stops the refresh spinner, shows the progress bar only while the
            // response is a loading state, and replaces the list with rows built from its
            // HomeNewsPost items; items of other types are dropped.
            progressBar?.isVisible = it.response is app.remote.LoadingState
            categoryAdapter.submitList(buildItems(it.resource.filterIsInstance<HomeNewsPost>()))
        }
        val accountViewModel: AccountViewModel by activityViewModels()
        accountViewModel.accountState.removeObservers(viewLifecycleOwner)
        // Keeps the latest account for likes and bookmarks; until the first emission it is null,
        // so a like shows the upvote hint.
        accountViewModel.accountState.observe(viewLifecycleOwner) {
            accountEntity = it
        }

        ftsLogo = view.findViewById(R.id.fts_logo)
        pipcView = view.findViewById(R.id.pipcView)
    }

    override fun canPlayPost(
        article: Post,
        autoplay: Boolean
    ): Boolean {
        return videoPlayerViewModel.isCurrentPost(article, autoplay)
    }

    override fun onPlayerAttached(playerView: VideoPlayerView) {
        playerView.setPlayer(null) // Detach from any existing player
        playerView.setPlayer(videoPlayerViewModel.player)
    }

    override fun setVisibleToUser(visible: Boolean) {
        isVisibleToUser = visible
    }

    override fun startPlayback() {
        if (isTablet) return

        val adapter = categoryAdapter
        val targetedFlatPosition = adapter.lastPosition
        // A lastPosition of -1 means no card is targeted, so the shared player is paused instead.
        if (targetedFlatPosition == -1) {
            videoPlayerViewModel.player?.pause()
            return
        }

        val config = videoListConfig
        val videoRecyclerView = mRecyclerView
        val playerViewModel = videoPlayerViewModel

        // Null when that position is not laid out; then only the item change below is sent, and
        // the card is bound when it is created.
        val targetHolder = videoRecyclerView.findViewHolderForAdapterPosition(targetedFlatPosition)

        if (targetHolder is VideoViewHolder) {
            // Case 1: Card is bound. Re-bind it so the player re-attaches.
            targetHolder.bind(
                targetHolder.currentPost,
                adapter.lastPosition,
                adapter.currentPosition,
                config.inFeedEnabled,
                true
            )
        } else {
            // Case 2: Card is not bound as a video holder.
            if (targetHolder != null) {
                playerViewModel.player?.pause()
            }
            adapter.notifyItemChanged(targetedFlatPosition)
        }
    }


    override fun onPostAction(article: Post, position: Int) {
        when (position) {
            0 -> {
                // A myLike of 1 counts as already liked, so the unlike events are sent; tracking
                // runs before the login check, so events are sent even when the like is not
                // applied.
                if (article.stats().myLike == 1) {
                    myEvent.trackEvent("unlike_click_category")
                    myEvent.trackEvent("unlike_click_total")
                } else {
                    myEvent.trackEvent("like_click_category")
                    myEvent.trackEvent("like_click_total")
                }
                val account = accountEntity
                // Only a logged-in account toggles the like; otherwise a short toast with the
                // upvote text is shown.
                if (account?.loggedIn == true) {
                    categoryViewModel.postRepository.toggleLike(account, article.id)
                    return
                }
                Toast.makeText(context, getText(R.string.desc_upvote), Toast.LENGTH_SHORT).show()

            }
            1 -> {
                myEvent.trackEvent("share_click_category")
                myEvent.trackEvent("share_click_total")
                shareArticleId = article.id
                // The chooser gets a null title, and the launcher's empty callback means nothing
                // happens when it returns.
                val shareIntent = AppUtils.createShareIntent(article.title, article.url)
                shareLauncher.launch(
                    Intent.createChooser(shareIntent, null)
                )
            }
            // Position 2 opens the comment page, formatted with Locale.US from a fixed site id,
            // the article URL trimmed to its domain (null becomes empty) and UTF-8 encoded, and an
            // id parsed from the URL.
            2 -> {
                myEvent.trackEvent("comment_click_category")
                myEvent.trackEvent("comment_click_total")
                (activity as? HomeActivity)?.showCategoryPage(
                    article.stats().commentCount,
                    "https://comment.youmaker.com/web/iframe.html?site_id=%s&url=%s&url_id=%s&components=embed,counter&provider=youmaker".format(
                        Locale.US, "www.news.example",
                        URLEncoder.encode(AppUtils.trimToDomain(article.url).orEmpty(), "UTF-8"),
                        AppUtils.parseIdFromUrl(article.url)
                    ),
                    article.title
                )
            }
        }
    }

    override fun onBookmarkClick(item: Post) {
        // The current isBookmarked flag selects the action; accountEntity is passed on even while
        // it is still null.
        if (item.isBookmarked) {
            categoryViewModel.removeBookmark(accountEntity, item.id)
            myEvent.trackEvent("unbookmark_click_category")
        } else {
            categoryViewModel.addBookmark(accountEntity, item.id)
            myEvent.trackEvent("bookmark_click_category")
        }

    }

    override fun onChildAttached(holder: VideoViewHolder) {
        // The player is prepared with the clicked item before play, then the card's absolute
        // position is stored so startPlayback can find it again.
        videoPlayerViewModel.setCurrentPost(
            holder.currentPost,
            true
        )
        (activity as? VideoActivity)?.attachPictureInPictureView(null)

        videoPlayerViewModel.player?.play()
        categoryAdapter.currentPosition = holder.getAbsoluteAdapterPosition()
    }

    /**
     * Only video holders with a current post reach onItemClick; other holders are ignored.
     */
    override fun onVideoClicked(holder: RecyclerView.ViewHolder) {
        if (holder is VideoViewHolder) {
            holder.currentPost?.let {
                onItemClick(it)
            }
        }
    }

    override fun stopPlayback() {
        val activity = activity
        // Only a HomeActivity host can pause here; with any other host the player keeps its state.
        if (activity !is HomeActivity) return
        val pm = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
        val isScreenOn = pm.isInteractive
        // isInPictureInPictureMode exists from API 24 (N); below that the fragment counts as not
        // in picture-in-picture.
        val inPip = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
            activity.isInPictureInPictureMode
        // Pauses unless in picture-in-picture; with the screen off it pauses only if the activity
        // does not want playback to continue. Screen off, shouldPlayWhenScreenOff true and no PiP
        // give false || false, so playback goes on; screen on always pauses outside PiP.
        val shouldPause = !inPip && (isScreenOn || !activity.shouldPlayWhenScreenOff())
        if (shouldPause) {
           videoPlayerViewModel.player?.pause()
        }
    }
    override fun onItemClick(item: Post) {
        val activity = activity
        val category = Locale.US
        if (activity is HomeActivity) {
            // Formatted with Locale.US, so id 12 and name WORLD give category/12/WORLD, which is
            // passed along with the post's URL and id.
            val url: String? = "category/%d/%s".format(category, categoryId, categoryName)
            (activity as? HomeActivity)?.showArticleDetail(url, item.url, item.id, false)

        }
    }
}
