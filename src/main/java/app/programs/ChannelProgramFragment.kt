/*
 * Shows one TV program as a single grid: a details row from ProgramAdapter on top, followed by the
 * program's full episodes from NewsListAdapter, joined in one ConcatAdapter. Loading runs as a
 * chain. onViewCreated sets the program view model's page to the category id. A successful details
 * response then passes its full-episodes term id to the episode view model, and each episode state
 * is filtered and submitted to the list. On phone layouts the fragment also drives the
 * activity-wide player and keeps the attached video row in fullEpisodesAdapter.lastPosition for
 * startPlayback. Post actions send analytics events and route to like, bookmark, comment and share
 * handling.
 */
package app.programs

import com.lorlevex.news.features.category.ViewItem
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
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.account.SettingsViewModel
import androidx.recyclerview.widget.ConcatAdapter as CombinedAdapter
import app.article.HiltAbstractFragment
import app.category.PaginationScrollListener
import app.category.PostListViewModel
import app.category2.PlaybackListener
import app.core.AppsFlyerTracker
import app.detail.ArticleActionListener
import app.detail.Post
import app.dortadex.ui.GridSpanLookup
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
import kotlinx.coroutines.flow.update
import androidx.media3.ui.PlayerView
import java.net.URLEncoder

@AndroidEntryPoint
class ChannelProgramFragment : HiltAbstractFragment(6),
    ArticleActionListener, PlaybackListener, PostClickCallback {

    /**
     * Injected tracker; every post action below reports its events through trackEvent2.
     */
    @Inject
    lateinit var myEvent: AppsFlyerTracker

    /**
     * Scoped to the activity, so the player is shared with the activity's other screens; the two
     * models below live only as long as this fragment.
     */
    private val videoPlayerViewModel: PlayerViewModel by activityViewModels()
    val channelProgramViewModel: ProgramDetailViewModel by viewModels()
    val episodesViewModel: PostListViewModel by viewModels()

    lateinit var fullEpisodesAdapter: NewsListAdapter
    /**
     * Written only on phone layouts by setVisibleToUser and read by isMostlyVisible.
     */
    private var isVisibleToUser = false
    private lateinit var recyclerView: RecyclerView
    lateinit var refreshLayout: SwipeRefreshLayout
    private var categoryId = 0
    var categoryName: String? = null
    var accountEntity: AccountEntity? = null
    var progressBar: ProgressBar? = null
    /**
     * Id of the post whose share chooser is open; 0 means no share is pending.
     */
    var shareItemId: Long = 0
    /**
     * Wraps the inflated layout so onConfigurationChanged can swap its contents without replacing
     * the fragment's root view.
     */
    private lateinit var frameLayout: FrameLayout
    var isTabletLayout = false

    @Inject
    lateinit var videoListConfig: PlaybackSettings
    lateinit var topAdapter: ProgramAdapter

    /**
     * Logs the share whenever the chooser returns, whatever its result, but only if this fragment
     * still sits in R.id.master. Clearing shareItemId stops a later return from logging the same
     * post twice.
     */
    private val shareLauncher =
        registerForActivityResult(StartActivityForResult()) { result: ActivityResult ->
            val fragment = requireActivity().supportFragmentManager.findFragmentById(R.id.master)
            if (shareItemId != 0L && fragment is ChannelProgramFragment) {
                episodesViewModel.logShare(shareItemId)
                shareItemId = 0
            }
        }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            // Bundle.getInt yields 0 when the key is missing.
            categoryId = arguments.getInt("extra_category_id")
            // HTML entities are decoded before upper-casing, and Locale.ROOT keeps the result the
            // same whatever the device language.
            categoryName =
                AppUtils.fromHtmlSafe(arguments.getString("extra_name")).toString()
                    .uppercase(Locale.ROOT)
        }
        lifecycle.addObserver(
            VisibilityLifecycleObserver()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        frameLayout = FrameLayout(requireContext())
        val inflate = inflater.inflate(R.layout.frag_channel_program, container, false)
        frameLayout.addView(inflate)
        // Read once here so every phone-versus-tablet branch below uses the resource-qualified
        // value.
        isTabletLayout = resources.getBoolean(R.bool.is_tablet)
        return frameLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.left_arrow)
        toolbar.setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }

        val tvTitle = view.findViewById<TextView>(R.id.header_title)
        tvTitle.text = categoryName

        // account login logout
        val accountModel: SettingsViewModel by activityViewModels()
        // Null states are ignored, so the last known account stays in place for the like and
        // bookmark calls.
        accountModel.accountState.observe(viewLifecycleOwner) { accountEntityScreenState ->
            if (accountEntityScreenState != null) {
                val resource = accountEntityScreenState
                this.accountEntity = resource
            }
        }
        progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)
        //initialize topAdapter
        topAdapter = ProgramAdapter(Glide.with(this), this, this)

        //initialize adapter
        fullEpisodesAdapter = NewsListAdapter(
            Glide.with(this), view.context, this, this, videoListConfig
        )
        //initialize recyclerview

        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)

        val spanCount = resources.getInteger(R.integer.colSpan)
        val layoutManager = GridLayoutManager(view.context, spanCount).apply {
            spanSizeLookup = GridSpanLookup(spanCount, 1)
        }

        recyclerView.layoutManager = layoutManager
        // The top adapter comes first, so episode positions in the combined list are offset by
        // topAdapter.itemCount; startPlayback relies on this offset.
        val concatAdapter = CombinedAdapter(topAdapter, fullEpisodesAdapter)
        recyclerView.adapter = concatAdapter

        recyclerView.addOnScrollListener(
            PaginationScrollListener(
                4, recyclerView.layoutManager as GridLayoutManager, this
            )
        )
        // Without an item animator, notifyItemChanged in startPlayback rebinds the row without a
        // change crossfade.
        recyclerView.itemAnimator = null
        //register listeners
        recyclerView.addOnChildAttachStateChangeListener(RecyclerViewListener(recyclerView, this, videoListConfig))
        recyclerView.addOnChildAttachStateChangeListener(VisibilityScrollListener(this, recyclerView))
        recyclerView.addOnScrollListener(
            PaginationScrollListener(
                7,
                this,
                videoListConfig
            )
        )

        refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipe_container)
        // Pull-to-refresh is handed to ViewRefreshListener; the spinner is stopped by the episode
        // state observer below.
        refreshLayout.setOnRefreshListener(ViewRefreshListener(this))

        // Any state ends the refresh spinner and hides the progress bar; the list shows the loaded
        // episodes.
        episodesViewModel.uiState.observe(this.viewLifecycleOwner) { screenState ->
            refreshLayout.isRefreshing = false
            progressBar?.visibility = View.GONE
            // Only HomeNewsPost entries reach the list; other resource types are dropped before
            // buildViewItems lays the items out for phone or tablet.
            fullEpisodesAdapter.submitList(NewsListAdapter.buildViewItems(screenState.resource.filterIsInstance<com.lorlevex.news.features.home.top.HomeNewsPost>(), isTabletLayout))
        }
        // topAdapter always receives a one-item list holding the whole screen state, so the
        // details row is a single item ahead of the episodes.
        channelProgramViewModel.uiState.observe(viewLifecycleOwner) { screenState ->
            topAdapter.submitList(listOf(screenState))
            // A loaded program's full episodes follow its details.
            ((screenState.result as? app.remote.Success<*>)?.data as? com.lorlevex.news.server.response.ntd.GetProgramDetailsResponse)?.let { episodesViewModel.setSortOrder(it.fullEpisodesTermId) }
        }
        // Sets the program view model's page flow to the id read in onCreate, or 0 if it was
        // absent; this starts the loading chain.
        channelProgramViewModel.page.update { categoryId }

    }

    /**
     * Only tablet layouts rebuild. The layout is re-inflated into frameLayout and onViewCreated
     * runs again on it, which recreates adapters, listeners and observers against the new views.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isTabletLayout) {
            val activity = activity
            if (activity != null) {
                frameLayout.removeAllViews()
                val inflater =
                    activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val inflate = inflater.inflate(R.layout.frag_channel_program, frameLayout, false)
                frameLayout.addView(inflate)
                // rebuild the views for the new layout
                onViewCreated(frameLayout, null)
            }
        }
    }

    /**
     * Returns true only on a phone layout, with this fragment class in R.id.master, the fragment
     * shown and the user-visible flag set; tablets always get false.
     */
    override fun isMostlyVisible(): Boolean {
        if (!isTabletLayout && activity?.supportFragmentManager?.findFragmentById(R.id.master) is ChannelProgramFragment) {
            if (!this.isVisible || !this.isVisibleToUser) return false
            return true
        }
        return false
    }

    /**
     * Clearing the player first makes the view re-attach even when it already holds the shared
     * player.
     */
    override fun onPlayerAttached(p: PlayerView) {
        if (!isTabletLayout) {
            p.player = null
            p.player = videoPlayerViewModel.player
        }
    }

    override fun onChildAttached(vh: VideoViewHolder) {
        if (!isTabletLayout) {
            // The second argument is true only when the post has a non-empty video URL; a null
            // post or a null URL gives false.
            videoPlayerViewModel.setCurrentPost(vh.currentPost, !TextUtils.isEmpty(vh.currentPost?.videoUrl))
            val activity = activity
            if (activity is VideoActivity) {
                activity.setCurrentMediaItem(null)
            }
            videoPlayerViewModel.player?.play()
            // Remembered so startPlayback can find the row that owns the player.
            fullEpisodesAdapter.lastPosition = vh.absoluteAdapterPosition
        }
    }

    override fun setVisibleToUser(isVisibleToUser: Boolean) {
        if (!isTabletLayout) {
            this.isVisibleToUser = isVisibleToUser
        }
    }
    /**
     * Tablet layouts never play inline; on phones the player view model decides whether this post
     * is the current one.
     */
    override fun canPlayPost(post: Post, isSeriesItem: Boolean): Boolean {
        return if (!isTabletLayout) videoPlayerViewModel.isCurrentPost(post, isSeriesItem)
        else false;
    }
    /**
     * Only video rows with a bound post react; the click goes through onItemClick to
     * openProgramPage.
     */
    override fun onVideoClicked(curHolder: RecyclerView.ViewHolder) {
        if (curHolder is VideoViewHolder) {
            curHolder.currentPost?.let { onItemClick(it) }
        }
    }
    override fun onItemClick(item: Post) {
        openProgramPage(item.id, item.url)
    }
    /**
     * Action codes are 3 for bookmark, 0 for like, 2 for comment and 1 for share; any other value
     * does nothing.
     */
    override fun onPostAction(item: Post, action: Int) {
        when (action) {
            3 -> if (item.isBookmarked) {
                episodesViewModel.removeBookmark(accountEntity, item.id)
                myEvent.trackEvent2("click_unbookmark_channel_program")
            } else {
                episodesViewModel.toggleLike(accountEntity, item.id)
                myEvent.trackEvent2("click_bookmark_channel_program")
            }

            0 -> {
                // Events reflect the state before the toggle: myLike 1 means the post is liked
                // now, so the tap counts as an unlike.
                if (item.stats().myLike == 1) {
                    myEvent.trackEvent2("unlike_click_channel_program")
                    myEvent.trackEvent2("unlike_click_total")
                } else {
                    myEvent.trackEvent2("like_click_channel_program")
                    myEvent.trackEvent2("like_click_total")
                }
                // Guests only get a login toast, after the click events above have already been
                // sent.
                if (accountEntity != null && accountEntity!!.loggedIn) {
                    episodesViewModel.postRepository.toggleLike(accountEntity!!, item.id)
                } else {
                    Toast.makeText(context, getText(R.string.login_required), Toast.LENGTH_SHORT)
                        .show()
                }
            }

            2 -> {
                myEvent.trackEvent2("comment_click_channel_program")
                myEvent.trackEvent2("comment_click_total")
                val activity = activity
                if (activity is HomeActivity) {
                    // Builds the comment-embed address from the post's domain, URL-encoded as
                    // UTF-8, and the id parsed from its URL; nothing opens unless the host is
                    // HomeActivity.
                    val fullCommentUrl =
                        String.format(
                            Locale.US,
                            "https://comment.youmaker.com/web/iframe.html?site_id=%s&url=%s&url_id=%s&components=embed,counter&provider=youmaker",
                            "www.channel-news.example",
                            URLEncoder.encode(AppUtils.trimToDomain(item.url).orEmpty(), "UTF-8"),
                            AppUtils.parseIdFromUrl(item.url)
                        )
                    activity.showCategoryPage(
                        item.stats().commentCount, fullCommentUrl, item.title
                    )
                }
            }

            1 -> {
                myEvent.trackEvent2("share_click_channel_program")
                myEvent.trackEvent2("share_click_total")
                // Set before launching so the result callback knows which post to log.
                shareItemId = item.id
                shareLauncher.launch(Intent.createChooser(AppUtils.createShareIntent(item.title, item.url), null))
            }
        }
    }

    /**
     * Same bookmark branching as action code 3 in onPostAction.
     */
    override fun onBookmarkClick(post: Post) {
        if (post.isBookmarked) {
            episodesViewModel.removeBookmark(accountEntity, post.id)
            myEvent.trackEvent2("click_unbookmark_channel_program")
        } else {
            episodesViewModel.toggleLike(accountEntity, post.id)
            myEvent.trackEvent2("click_bookmark_channel_program")
        }
    }

    /**
     * If lastPosition is -1, no video row is attached and the player is paused. Otherwise a
     * VideoViewHolder at that combined position is rebound in place. If the row is not a video
     * holder, the player is paused when a holder exists, and the episode adapter is notified.
     */
    override fun startPlayback() {
        if (!isTabletLayout) {
            val adapter = fullEpisodesAdapter
            if (adapter.lastPosition == -1) {
                videoPlayerViewModel.player?.pause()
                return
            }
            val config = videoListConfig
            val vpManager = videoPlayerViewModel
            val lastPos = adapter.lastPosition
            val vh = recyclerView.findViewHolderForAdapterPosition(lastPos)
            if (vh is VideoViewHolder) {
                vh.bind(
                    vh.currentPost,
                    adapter.lastPosition,
                    adapter.currentPosition,
                    config.inFeedEnabled,
                    true
                )
            } else {
                if (vh != null && vpManager != null) vpManager.player?.pause()
                // lastPosition is a combined-adapter position, so subtracting the top row count
                // gives the episode adapter's own index; for example, 3 - 1 = 2.
                adapter.notifyItemChanged(lastPos - topAdapter.itemCount)
            }
        }
    }

    override fun stopPlayback() {
        val activity = activity

        if (activity !is HomeActivity) return
        val pm = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
        val screenInteractive = pm.isInteractive

        // isInPictureInPictureMode exists only from API 24, so the version test short-circuits
        // first; in picture-in-picture on API 24+ playback is left running.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N ||
            !activity.isInPictureInPictureMode
        ) {
            // Playback continues only when the screen is off and the activity opts in; every other
            // case pauses.
            if (!screenInteractive && activity.shouldPlayWhenScreenOff()) {
                // Continue playback
            } else {
                videoPlayerViewModel.player?.pause()
            }
        }
    }

    /**
     * The category path uses the id and the upper-cased name from onCreate; for example, id 12 and
     * name NEWS give tvprogram/12/NEWS. The post url and id are passed on unchanged, and only a
     * HomeActivity host navigates.
     */
    override fun openProgramPage(id: Long, url: String) {
        val activity = activity
        if (activity is HomeActivity) {
            val categoryUrl = String.format(Locale.US, "tvprogram/%s/%s", categoryId, categoryName)
            activity.showArticleDetail(categoryUrl, url, id, false)
        }
    }
}
