/*
 * Shows one article. onCreate reads the article id, link and referrer from the arguments, and
 * onViewCreated builds the views and an ArticleAdapter that uses this fragment as host and
 * listener. It then subscribes numbered ArticleDetailHandler observers to FeedViewModel and to two
 * activity-scoped view models. Parsed blocks reach the list through bindArticleContent. The photo
 * gallery is opened by enterFullscreen and closed by onToggleClick, and galleryBack is enabled
 * only in between. Video rows play in the activity's shared PlayerViewModel, and each article's
 * list position is saved in layoutStates, keyed by article id, when the view is destroyed.
 */
package app.article

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import app.offer2.PipaCallbacks
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.account.ObserverCallback
import app.account3.AccountRepository
import app.account3.PostRepository
import app.account3.PlaySubsRepository
import app.account3.PostWrapperState
import app.billing.BillingClientManager
import app.billing.PurchaseViewModel
import app.billing.SubscriptionViewModel
import app.category2.PlaybackListener
import app.core.AppsFlyerTracker
import app.core.PrefsWriter
import app.detail.ArticleActionListener
import app.detail.Post
import app.model.AccountEntity
import app.offer2.CountDownEvent
import app.offer2.PipaViewModel
import app.pager.PhotoPagerController
import app.player.PlaybackSettings
import app.player.PlayerViewModel
import app.scroll.ScrollThrottle
import app.ui.clicks.VideoViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R
import com.lorlevex.news.features.articledetails.PartnerPostActivity
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.pipa.server.RuleRepository
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import java.util.ArrayDeque
import java.util.concurrent.Executor

/**
 * The article screen HomeActivity.showArticleDetail pushes over the tabs: the post's content
 * blocks in a list, its like/share/comment/bookmark bar, the paywall and the photo and video
 * views. Its fields are filled by HiltAbstractFragment case 0.
 */
class ArticleDetailFragment : HiltAbstractFragment(0), ArticleActionListener, PairConsumer, PlaybackListener {
    /**
     * Injected fields; onCreate already reads sharedPrefs, so they must be assigned before that
     * read.
     */
    lateinit var webViewAdapter: BillingClientManager
    lateinit var ymkSubsRepository: RuleRepository
    lateinit var accountRepository: AccountRepository
    lateinit var myEvent: AppsFlyerTracker
    lateinit var sharedPrefs: PrefsWriter
    lateinit var articleRepository: PlaySubsRepository
    lateinit var postRepository: PostRepository
    lateinit var ioExecutor: Executor
    lateinit var videoListConfig: PlaybackSettings

    // The same injected objects under the names their callers use.
    val eventTracker: AppsFlyerTracker get() = myEvent
    val billingClientLifecycle: BillingClientManager get() = webViewAdapter
    val subscriptionRepository: PlaySubsRepository get() = articleRepository
    /**
     * Lazy because requireContext throws before the fragment is attached, so the first use must
     * come after attach.
     */
    val mainThreadExecutor: Executor by lazy { ContextCompat.getMainExecutor(requireContext()) }
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Fragment-scoped, and viewModel below returns this same instance.
     */
    val articleViewModel: FeedViewModel by viewModels()
    val viewModel: FeedViewModel get() = articleViewModel
    val playerViewModel: PipaViewModel by viewModels()
    /**
     * Kept as Lazy and shared with the activity; onViewCreated creates them on its first .value
     * read.
     */
    val youTubeViewModel: Lazy<PurchaseViewModel> = activityViewModels()
    val pendingVideoViewModel: Lazy<SubscriptionViewModel> = activityViewModels()
    /** The app's player, shared with the feeds' video rows; the article's video rows (OfferPlayerViewHolder) play in it. */
    val videoViewModel: PlayerViewModel by activityViewModels()

    /**
     * Stays 0 when the arguments carry no extra_article_id.
     */
    var articleId = 0L
    val postId: Long get() = articleId
    val account: AccountEntity? get() = currentAccount
    var linkUrl: String? = null
    var referrerDetail: String? = null
    var currentAccount: AccountEntity? = null
    var currentCategory: String? = null
    var sharedTitle: String? = null
    var pendingComments: List<String>? = null
    /**
     * All parts start null, so shareArticle and showComments do nothing until a post arrives.
     */
    var postDetailsResult = PostWrapperState(null, null, null, null)
    /**
     * Holds the parsed content blocks and the optional related-posts holder that
     * bindArticleContent shows.
     */
    @JvmField val commentsHolder = PostContentParser()
    /**
     * applyPendingDelay appends pendingAction here.
     */
    val pendingTasks = ArrayDeque<Runnable>()
    var pendingAction: Runnable? = null
    var savedPhotoIndex = 0

    var pipaRequested = false
    var isFirstLoad = true
    var subscriptionsRefreshed = false
    var isLiked = false
    var isBookmarked = false
    var isLoaded = false
    var isPaywallShown = false
    var isFullscreen = false
    @JvmField var isTablet = false
    var isFirstPage = true
    var isPlayWhenReady = false

    /**
     * Replaced in onCreate by the text_size preference, with 18 as the default.
     */
    var textSize = 18
    var which = 0
    var openPartnerPost = 1
    val photoUrls = arrayOfNulls<String>(3)
    var alertDialog: AlertDialog? = null
    /**
     * Set in onViewCreated: 2 on tablets, 1 otherwise.
     */
    @JvmField var columnCount = 1
    /**
     * The activity's requested orientation as it was when onCreate ran.
     */
    var initialOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    var playbackSpeed = 1f

    lateinit var recyclerView: RecyclerView
    var layoutManager: GridLayoutManager? = null
    lateinit var articleContentAdapter: ArticleAdapter
    lateinit var toolbar: Toolbar
    lateinit var likeTextView: TextView
    lateinit var sharedTextView: TextView
    lateinit var commentTextView: TextView
    lateinit var btLike: ImageView
    lateinit var commentButton: ImageView
    lateinit var layoutBottomSheet: View
    lateinit var bottomSheetTitle: TextView
    lateinit var bottomSheetButton: Button
    lateinit var bottomSheetCloseButton: View
    lateinit var webView: WebView
    var webViewPlaceholder: View? = null
    lateinit var fullBackground: View
    lateinit var pagerToolBar: Toolbar
    lateinit var pagerTitle: TextView
    lateinit var youTubePlayerView: YouTubePlayerView
    lateinit var fullscreenViewContainer: FrameLayout
    lateinit var topThumbnail: ImageView
    lateinit var topPlayIcon: ImageView

    var photoAdapter: GesturePagerAdapter? = null
    @JvmField var photoPagerController: PhotoPagerController? = null
    var scrollThrottle: ScrollThrottle? = null
    var videoPlayerController: YouTubePlayer? = null
    val playbackStateHolder = PlaybackStateHolder()
    lateinit var requestManager: RequestManager
    /** The paywall/countdown callbacks of this screen (PipaUtils, the sticky countdown). */
    val articleDeleteHandler: PipaCallbacks = AuthNavigator(this)
    var paywallListener: AuthNavigator? = null
    lateinit var shareLauncher: ActivityResultLauncher<Intent>
    /** Back closes the photo gallery while it is shown, leaving the article. */
    val galleryBack = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() = onToggleClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was created without arguments.
        val args = requireArguments()
        articleId = args.getLong("extra_article_id", 0L)
        linkUrl = args.getString("extra_LINKURL")
        referrerDetail = args.getString("referrer")
        textSize = sharedPrefs.prefs.getInt("text_size", 18)
        isTablet = resources.getBoolean(R.bool.isTablet)
        initialOrientation = requireActivity().requestedOrientation
        // Launchers have to be registered before the fragment is started, which is why this is
        // done in onCreate and not on a click.
        shareLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
            ActionResultHandler(this, 0))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_article_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = view.findViewById(R.id.toolbar)
        toolbar.setNavigationOnClickListener { parentFragmentManager.popBackStack() }
        // The menu provider is tied to the view lifecycle and is active only while the fragment is
        // resumed.
        toolbar.addMenuProvider(MenuHandler(this, 0), viewLifecycleOwner, Lifecycle.State.RESUMED)
        likeTextView = view.findViewById(R.id.like_count)
        sharedTextView = view.findViewById(R.id.share_count)
        commentTextView = view.findViewById(R.id.comment_count)
        btLike = view.findViewById(R.id.bt_like)
        // Although it is named commentButton, this is the bt_bookmark view, and its click listener
        // below toggles the bookmark.
        commentButton = view.findViewById(R.id.bt_bookmark)
        layoutBottomSheet = view.findViewById(R.id.layout_bottom_sheet)
        bottomSheetTitle = view.findViewById(R.id.bottom_sheet_title)
        bottomSheetButton = view.findViewById(R.id.bottom_sheet_button)
        bottomSheetCloseButton = view.findViewById(R.id.bottom_sheet_close)
        webView = view.findViewById(R.id.paywall_web_view)
        webViewPlaceholder = view.findViewById(R.id.webview_container)
        fullBackground = view.findViewById(R.id.full_background)
        pagerToolBar = view.findViewById(R.id.pager_toolbar)
        pagerTitle = view.findViewById(R.id.pager_title)
        youTubePlayerView = view.findViewById(R.id.youtube_player_view)
        fullscreenViewContainer = view.findViewById(R.id.fullscreen_view_container)
        topThumbnail = view.findViewById(R.id.top_thumbnail)
        topPlayIcon = view.findViewById(R.id.top_play_icon)
        val photoPager = view.findViewById<ViewPager>(R.id.photo_pager)

        requestManager = Glide.with(this)
        photoAdapter = GesturePagerAdapter(photoPager, requestManager).also { it.callback = FragmentHolder(this); photoPager.adapter = it }
        photoPager.addOnPageChangeListener(PageChangeListener(this, 0))
        photoPagerController = PhotoPagerController(photoPager, PanelSlideListener(this, 0))
        pagerToolBar.setNavigationOnClickListener(ToggleClickListener(this, 0))
        // Bound to the view lifecycle, so the callback is removed when the view is destroyed and
        // added again with a new one.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, galleryBack)
        columnCount = if (isTablet) 2 else 1
        // SpanSizeProvider decides how many of the columns each row spans; a tablet has 2 columns
        // to share out.
        layoutManager = GridLayoutManager(context, columnCount).also { it.spanSizeLookup = SpanSizeProvider(this, 0) }
        // This fragment serves as host, action and share handler, click listener and web-view pair
        // consumer, with related posts shown.
        articleContentAdapter = ArticleAdapter(this, requestManager, this, this, this, true, this, videoListConfig)
        articleContentAdapter.textSize = textSize.toFloat()
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = articleContentAdapter
        scrollThrottle = ScrollThrottle(this)
        recyclerView.addOnScrollListener(ArticleScrollListener(this, 0))
        btLike.setOnClickListener { onLikeClick() }
        commentButton.setOnClickListener { toggleBookmark(this) }
        sharedTextView.setOnClickListener { shareArticle() }
        commentTextView.setOnClickListener { showComments() }

        // Every observer below is bound to the view's lifecycle, so a recreated view registers new
        // ones without leaving earlier ones active.
        val owner = viewLifecycleOwner
        val vm = articleViewModel
        vm.resultLive.observe(owner, FunctionObserver(ArticleDetailHandler(this, 0), 0))
        // Null accounts are dropped here, so handler case 1 only ever receives a signed-in
        // account.
        vm.accountLive.observe(owner) { account -> account?.let { ArticleDetailHandler(this, 1)(it) } }
        vm.errorEvent.observe(owner, FunctionObserver(ArticleDetailHandler(this, 2), 0))
        vm.loadingState.observe(owner, FunctionObserver(ArticleDetailHandler(this, 3), 0))
        pendingVideoViewModel.value.playSubscriptions.observe(owner, FunctionObserver(ArticleDetailHandler(this, 4), 0))
        youTubeViewModel.value.purchaseEvent.observe(owner, FunctionObserver(ArticleDetailHandler(this, 5), 0))
        vm.loadingEvent.observe(owner, FunctionObserver(ArticleDetailHandler(this, 6), 0))
        vm.likeCount.observe(owner, FunctionObserver(ArticleDetailHandler(this, 7), 0))
        vm.shareCount.observe(owner, FunctionObserver(ArticleDetailHandler(this, 8), 0))
        vm.myLike.observe(owner, FunctionObserver(ArticleDetailHandler(this, 9), 0))
        vm.commentCount.observe(owner, FunctionObserver(ArticleDetailHandler(this, 10), 0))
        vm.bookmark.observe(owner, FunctionObserver(ArticleDetailHandler(this, 11), 0))
        playerViewModel.mutex.observe(owner, ObserverCallback(this, 1))
    }

    /** Shows the parsed content blocks; the related lists follow them when present. */
    fun bindArticleContent() {
        // The blocks are copied into a new list, and the related holder is added last so that it
        // becomes the final, TYPE_RELATED row. Three blocks plus related posts give four rows.
        val items = ArrayList<Any>(commentsHolder.blocks)
        commentsHolder.contentHolder?.let { items.add(it) }
        articleContentAdapter.setItems(items)
        // Needed because ArticleAdapter.setItems does not notify the list.
        articleContentAdapter.notifyDataSetChanged()
    }

    /** Asks for the paywall rules of this article; UiActionHandler 0 runs them once they arrive. */
    fun observeSubscriptions(url: String?) {
        // Each call registers a new observer on the rules stream, tied to the view lifecycle.
        ymkSubsRepository.rules.observe(viewLifecycleOwner, FunctionObserver(UiActionHandler(0, this, url), 0))
    }

    fun closeVideoFragment() {
        parentFragmentManager.popBackStack()
    }

    fun pausePlaybackForPaywall() {
        // The flag is set even when there is no YouTube player yet; in that case the pause is
        // skipped.
        isPaywallShown = true
        videoPlayerController?.pause()
    }

    fun shareArticle() {
        // Does nothing until the post has loaded.
        val post = postDetailsResult.post ?: return
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, post.title)
        intent.putExtra(Intent.EXTRA_TEXT, post.url)
        startActivity(Intent.createChooser(intent, getString(R.string.share)))
    }

    fun enterFullscreen(view: View, post: Post, position: Int) {
        val adapter = photoAdapter ?: return
        // The gallery shows only the given post; position only decides isFirstPage, which is true
        // just for position 0.
        adapter.items = arrayListOf(post)
        adapter.loaded = true
        adapter.notifyDataSetChanged()
        isFirstPage = position == 0
        photoPagerController?.show(true)
        // Enabled after the gallery is shown, so the next back press closes the gallery and not
        // the article.
        galleryBack.isEnabled = true
    }

    /** Closes the photo gallery (its toolbar's arrow, back): PanelSlideListener 0 hides its background and drops its pages. */
    fun onToggleClick() {
        // Disabled first, so once the gallery is closed, back leaves the article again.
        galleryBack.isEnabled = false
        photoAdapter?.let { it.loaded = false; it.needsRefresh = true }
        photoPagerController?.show(false)
    }

    /** The article's comments (CommentFragment, on this page's view model) over the page; its close button takes them away. */
    fun showComments() {
        val post = postDetailsResult.post ?: return
        val comments = CommentFragment()
        comments.arguments = bundleOf("extra_article_title" to post.title, "extra_article_url" to post.url, "extra_article_id" to articleId)
        // Added to the child back stack, so popping that entry removes only the comments.
        childFragmentManager.beginTransaction().add(R.id.comments_container, comments).addToBackStack(null).commit()
    }

    /**
     * allowCellular is ignored; the check always passes true to the shared player view model.
     */
    override fun canPlayPost(post: Post, allowCellular: Boolean) = videoViewModel.isCurrentPost(post, true)

    override fun onPlayerAttached(playerView: PlayerView) {
        // Gives this row's view the activity's single player, so playback moves between views and
        // no new player is created.
        playerView.player = videoViewModel.player
    }

    /**
     * Does nothing here; playback starts in onChildAttached instead.
     */
    override fun startPlayback() {}

    override fun stopPlayback() {
        // Pauses the shared player if one exists.
        videoViewModel.player?.pause()
    }

    override fun setVisibleToUser(visible: Boolean) {}

    /** A tapped video row (PlayClickListener) starts; its start hands it back here (onChildAttached) to play its video. */
    override fun onVideoClicked(holder: RecyclerView.ViewHolder) {
        (holder as? VideoViewHolder)?.startPlayback()
    }

    override fun onChildAttached(holder: VideoViewHolder) {
        // The current post is set before play, so the player plays this row's video.
        videoViewModel.setCurrentPost(holder.currentPost, true)
        videoViewModel.player?.play()
    }

    /**
     * Opens the related post as another article screen with referrer "related", and does nothing
     * if the host is not HomeActivity.
     */
    fun onPostClicked(post: Post) {
        (activity as? HomeActivity)?.showArticleDetail("related", post.url, post.id, false)
    }

    fun onPostSecondaryClicked(post: Post) {
        onPostClicked(post)
    }

    fun onArticleAction(post: Post) {
        onPostClicked(post)
    }

    override fun onPostAction(post: Post, action: Int) {
        onPostClicked(post)
    }

    override fun onBookmarkClick(post: Post) {
        // Ignores the post it is given and toggles the bookmark of the article that is shown.
        toggleBookmark(this)
    }

    override fun onItemClick(post: Post) {
        onPostClicked(post)
    }

    override fun onPairReceived(pair1: String, pair2: String) {
        // pair1 is passed as the article data and pair2 as the base URL of the partner page.
        val intent = Intent(requireContext(), PartnerPostActivity::class.java)
        intent.putExtra(PartnerPostActivity.EXTRA_ARTICLE_DATA, pair1)
        intent.putExtra(PartnerPostActivity.EXTRA_BASE_WEBVIEW_URL, pair2)
        startActivity(intent)
    }

    private fun onLikeClick() {
        // Without a signed-in account a tap does nothing.
        val account = currentAccount ?: return
        postRepository.toggleLike(account, articleId)
    }

    // The decor view's listener belongs to the page in front, so it is set on resume and cleared
    // on pause.
    override fun onResume() {
        super.onResume()
        requireActivity().window.decorView.setOnSystemUiVisibilityChangeListener(PagerToolbarVisibilityListener(this))
    }

    override fun onPause() {
        // Cleared before super.onPause, so another page can take the listener over.
        requireActivity().window.decorView.setOnSystemUiVisibilityChangeListener(null)
        super.onPause()
    }

    override fun onDestroyView() {
        // Saved under articleId before the view is torn down, so opening the same article again
        // can restore the list position.
        layoutManager?.onSaveInstanceState()?.let { layoutStates[articleId] = it }
        super.onDestroyView()
    }

    companion object {
        /** The saved list state per article id; DispatchRunnable 4 restores it once. */
        @JvmField
        val layoutStates = HashMap<Long, Parcelable>()

        /** Adds or removes the bookmark of the shown article for the current account. */
        @JvmStatic
        fun toggleBookmark(f: ArticleDetailFragment) {
            // Does nothing without an account. It asks for the opposite of isBookmarked but does
            // not change that flag itself.
            val account = f.currentAccount ?: return
            f.articleViewModel.setBookmarked(account.id, f.articleId, !f.isBookmarked)
        }

        /** Defers the event's action until the reader has passed its read-percent threshold. */
        @JvmStatic
        fun applyPendingDelay(f: ArticleDetailFragment, event: CountDownEvent) {
            // The event's status is stored in savedPhotoIndex, and 0 when the event has no item or
            // delayBy; pendingAction is queued only if it is set.
            f.savedPhotoIndex = event.item?.delayBy?.status ?: 0
            f.pendingAction?.let { f.pendingTasks.add(it) }
        }
    }
}
