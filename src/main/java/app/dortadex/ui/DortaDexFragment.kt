/*
 * Shows a category feed of posts in a grid, with a row of program terms and a footer placed after
 * the first post, and plays the video of the attached item. onViewCreated sets up the
 * RecyclerView, adapter, pagination and attach listeners, then observes the view model's uiState,
 * which updateState turns into rows through buildItems. Post actions come back through
 * onPostAction and the other listener methods. These call the repository, open detail or comment
 * pages on the host activity and report event tokens. Playback uses the activity-scoped player
 * view model, and canPlayPost and startPlayback refuse it on tablet layouts.
 */
package app.dortadex.ui

import com.lorlevex.news.server.response.RawTerm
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
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.account.SettingsViewModel
import app.article.FunctionObserver
import app.article.HiltAbstractFragment
import app.category.PaginationScrollListener
import app.category2.ActionLogger
import app.category2.PlaybackListener
import app.core.AppsFlyerTracker
import app.detail.ArticleActionListener
import app.detail.Post
import androidx.media3.ui.PlayerView as VideoPlayerView
import app.model.AccountEntity
import app.remote.LoadingState
import app.player.PlayerViewModel
import app.player.PlaybackSettings
import app.ui.RecyclerViewListener
import app.ui.VisibilityLifecycleObserver
import app.ui.VisibilityScrollListener
import app.ui.clicks.VideoViewHolder
import app.util2.AppUtils
import com.bumptech.glide.Glide
import com.alsavio.custom.VideoActivity
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.features.home.top.HomeNewsPost
import dagger.hilt.android.AndroidEntryPoint
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.update
import androidx.activity.result.contract.ActivityResultContracts
import java.net.URLEncoder

@AndroidEntryPoint
class DortaDexFragment : HiltAbstractFragment(4),
    ArticleActionListener, PlaybackListener {
    val viewModel: ProgramsViewModel by viewModels()
    private val videoViewModel: PlayerViewModel by activityViewModels()
    private val analyticsViewModel: ActionLogger by activityViewModels()
    @Inject
    lateinit var videoListConfig: PlaybackSettings
    /**
     * Created in onViewCreated, so listener callbacks that touch it must not run before the view
     * exists.
     */
    lateinit var categoryAdapter: VideoListAdapter
    lateinit var mGridLayoutManager: GridLayoutManager
    /**
     * Only a non-null account from the settings observer is stored here, so once set it is never
     * cleared back to null by that observer.
     */
    var accountEntity: AccountEntity? = null
    /**
     * Stays 0 when the arguments carry no "category" key, since Bundle.getInt returns 0 for a
     * missing key.
     */
    private var categoryId = 0
    lateinit var refreshLayout: SwipeRefreshLayout
    private var categoryName: String? = null
    /**
     * Records the id of the last shared article, set just before the share chooser is launched.
     */
    var lastArticleId: Long = 0
    lateinit var mRecyclerView: RecyclerView
    /**
     * Written by both setVisibleToUser and onHiddenChanged, and read by isMostlyVisible to decide
     * whether playback may run.
     */
    private var isFragmentVisible = false
    private val refreshListener = FragmentCallback(this)
    @Inject
    lateinit var myEvent: AppsFlyerTracker
    /**
     * Registered as a field initializer so that it is registered before the fragment is created,
     * as the Activity Result API requires; FragmentCallback receives the chooser result.
     */
    private val shareLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        FragmentCallback(this)
    )
    var progressIndicator: CircularProgressIndicator? = null
    /**
     * Read from resources in onCreateView, so buildItems, canPlayPost and startPlayback must only
     * run after the view is created.
     */
    private var isTabletLayout = false
    private lateinit var mFrameLayout: FrameLayout

    /**
     * Maps each post to a PostItem, then inserts the programs row at index 1 and a footer at index
     * 2. For example, posts A, B and C give [A, Programs, Footer, B, C]. A single post gives [A,
     * Programs, Footer], because add at index size appends. No posts gives an empty list without
     * the programs row.
     */
    fun buildItems(
        termsList: List<HomeNewsPost>, programs: List<RawTerm>
    ): ArrayList<DortaDexRow> {
        val mappedPostItems = ArrayList<DortaDexRow>(termsList.size)
        for (post in termsList) {
            // Item view type: tablet layout, plain video or YouMaker stream
            val type = when {
                isTabletLayout -> 101
                !post.rawPost.hasFeaturedVideo -> 69
                else -> 70
            }
            mappedPostItems.add(PostItem(type, post))
        }
        val itemsList = ArrayList(mappedPostItems)
        // Guarding on non-empty keeps add(1, …) in range, since inserting at index 1 into an empty
        // list would throw.
        if (itemsList.isNotEmpty()) {
            itemsList.add(1, ProgramsItem(programs))
            itemsList.add(2, DortaDexFooter())
        }
        return itemsList
    }

    /**
     * Dispatches on the action code: 3 bookmarks, 0 likes, 1 shares and 2 opens comments. Each
     * branch except bookmark adds two event tokens, and all reach the tracker at the end unless
     * the bookmark branch returns early.
     */
    override fun onPostAction(article: Post, action: Int) {
        val tokens = ArrayList<String>()
        when (action) {
            // Bookmark
            3 -> {
                // Returns before trackEventTokens, so a bookmark tap without an account reports
                // nothing.
                if (accountEntity == null) return
                val articleId: Long = article.id
                if (article.isBookmarked) {
                    viewModel.postRepository.removeBookmark(accountEntity!!, articleId)
                } else {
                    viewModel.postRepository.fetchInBackground(accountEntity!!, articleId, 0)
                }
            }
            // Like
            0 -> {
                // The prefix follows the current like state: a post already liked (myLike == 1)
                // reports an unlike click, and any other value reports a like click.
                val likePrefix = if (article.stats().myLike == 1) "UnlikeClick_" else "LikeClick_"
                tokens.add(likePrefix + "ETFeed")
                tokens.add(likePrefix + "Total")
                val account = accountEntity
                // The like tokens are still tracked when the user is not logged in, even though
                // only a toast is shown.
                if (account != null && account.loggedIn) {
                    val articleId: Long = article.id
                    viewModel.postRepository.toggleLike(account, articleId)
                } else {
                    Toast.makeText(
                        context,
                        getText(R.string.info_need_login_for_feature),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            // Share
            1 -> {
                tokens.add("ShareClick_ETFeed")
                tokens.add("ShareClick_Total")

                lastArticleId = article.id
                analyticsViewModel.logAction(
                    2,
                    Calendar.getInstance().timeInMillis
                )
                val intent = AppUtils.createShareIntent(article.title, article.url)

                // Create a chooser dialog from this intent
                shareLauncher.launch(Intent.createChooser(intent, null))
            }
            // Comments
            2 -> {
                tokens.add("CommentClick_ETFeed")
                tokens.add("CommentClick_Total")
                if (context != null) {
                    val act = activity
                    if (act is HomeActivity) {
                        // The domain part of the article URL is URL-encoded in UTF-8 before it
                        // goes into the query string; a null domain becomes an empty string.
                        val url = String.format(
                            Locale.US,
                            "https://comment.youmaker.com/web/iframe.html?site_id=%s&url=%s&url_id=%s&components=embed,counter&provider=youmaker",
                            "www.ntd.com", URLEncoder.encode(AppUtils.trimToDomain(
                                article.url
                            ).orEmpty(), "UTF-8"), AppUtils.parseIdFromUrl(article.url)
                        )
                        // Only a HomeActivity host opens the comment page, but the comment tokens
                        // are tracked for any host.
                        act.showCategoryPage(article.stats().commentCount, url, article.title)
                    }
                }
            }
        }

        // An action code outside 0 to 3 reaches here with an empty token list.
        myEvent.trackEventTokens(tokens)
    }

    /**
     * Same bookmark toggle as action 3 of onPostAction, but it reports no event tokens.
     */
    override fun onBookmarkClick(item: Post) {
        if (accountEntity == null) return
        if (item.isBookmarked) {
            viewModel.postRepository.removeBookmark(accountEntity!!, item.id)
        } else {
            viewModel.postRepository.fetchInBackground(accountEntity!!, item.id, 0)
        }
    }

    override fun onChildAttached(viewHolder: VideoViewHolder) {
        val post = viewHolder.currentPost
        // The second argument is true only when the post has a non-empty video URL; a null post
        // gives false.
        videoViewModel.setCurrentPost(post, !TextUtils.isEmpty(post?.videoUrl))
        (activity as? VideoActivity)?.setCurrentMediaItem(null)
        videoViewModel.player?.play()
        // Stores the adapter position so that startPlayback can later find and rebind this holder.
        categoryAdapter.playingPosition = viewHolder.absoluteAdapterPosition
    }

    override fun onVideoClicked(viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder is VideoViewHolder) {
            val post: Post? = viewHolder.currentPost
            if (post != null) {
                onItemClick(post)
            }
        }
    }

    /**
     * Builds a "category/<id>/<name>" path from the fragment arguments; a missing name is
     * formatted as the text "null".
     */
    override fun onItemClick(item: Post) {
        (activity as? HomeActivity)?.showArticleDetail(
            String.format(
                Locale.US,
                "category/%d/%s",
                categoryId,
                categoryName
            ), item.url, item.id, false
        )
    }

    override fun canPlayPost(
        article: Post,
        isCellularNetwork: Boolean
    ): Boolean {
        return !isTabletLayout && videoViewModel.isCurrentPost(
            article,
            isCellularNetwork
        )
    }

    override fun onPlayerAttached(playerView: VideoPlayerView) {
        // Clearing the player first makes the next assignment rebind, because PlayerView ignores
        // setting the same player it already holds.
        playerView.player = null
        playerView.player = videoViewModel.player
    }

    override fun setVisibleToUser(isVisible: Boolean) {
        isFragmentVisible = isVisible
    }

    override fun isMostlyVisible(): Boolean {
        // Playback needs all three: no article shown in article_container, the fragment on screen,
        // and the flag set by setVisibleToUser and onHiddenChanged.
        return activity?.supportFragmentManager?.findFragmentById(R.id.article_container) == null && isVisible && isFragmentVisible
    }

    /**
     * On tablet layouts, a new copy of the layout is inflated into the wrapper FrameLayout.
     * onViewCreated then runs again to find the new RecyclerView and refresh layout and to set up
     * the adapter and listeners once more.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isTabletLayout) {
            val context = activity ?: return
            mFrameLayout.removeAllViews()
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.fragment_epoch_tv, mFrameLayout, false)
            mFrameLayout.addView(view)
            onViewCreated(mFrameLayout, null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            categoryId = it.getInt("category")
            categoryName = it.getString("category_name")
        }
        lifecycle.addObserver(VisibilityLifecycleObserver())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        isTabletLayout = resources.getBoolean(R.bool.isTabletLayout)
        val view = inflater.inflate(
            R.layout.fragment_epoch_tv, container, false
        )
        // The layout is wrapped in a FrameLayout that stays the fragment's root, so
        // onConfigurationChanged can swap its child without replacing the fragment view.
        val frameLayout = FrameLayout(requireContext())
        frameLayout.addView(view)
        this.mFrameLayout = frameLayout
        return frameLayout
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isFragmentVisible = !hidden
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRecyclerView = view.findViewById(R.id.recyclerView)
        progressIndicator = view.findViewById(R.id.progress)
        val settingsViewModel: SettingsViewModel by activityViewModels()
        settingsViewModel.accountState.observe(
            viewLifecycleOwner,
            FunctionObserver(
                { accountEntity: AccountEntity? ->
                    accountEntity ?: return@FunctionObserver Unit
                    this.accountEntity = accountEntity
                    categoryAdapter.setAccountEntity(
                        accountEntity
                    )
                },
                7
            )
        )
        val context = view.context
        val spanCount = resources.getInteger(R.integer.gridSpanCount)
        val gridLayoutManager = GridLayoutManager(context, spanCount)
        // The GridLayoutManager is built here, so the LinearLayoutManager cast below always
        // succeeds because GridLayoutManager extends it.
        gridLayoutManager.spanSizeLookup = GridSpanLookup(spanCount, 0)
        this.mGridLayoutManager = gridLayoutManager
        mRecyclerView.setLayoutManager(mGridLayoutManager)

        categoryAdapter = VideoListAdapter(
            context,
            Glide.with(this), this, this, videoListConfig
        )
        // The adapter reports back to this fragment for item actions and for the player container.
        categoryAdapter.playerContainer = this
        mRecyclerView.adapter = categoryAdapter
        mRecyclerView.itemAnimator = null
        val layoutManager = mRecyclerView.layoutManager as LinearLayoutManager?
        if (layoutManager != null) {
            mRecyclerView.addOnScrollListener(PaginationScrollListener(2, layoutManager, this))
        }
        mRecyclerView.itemAnimator = null
        mRecyclerView.addOnChildAttachStateChangeListener(
            RecyclerViewListener(mRecyclerView, this, videoListConfig)
        )
        mRecyclerView.addOnChildAttachStateChangeListener(
            VisibilityScrollListener(this, mRecyclerView)
        )
        mRecyclerView.addOnScrollListener(
            PaginationScrollListener(
                7,
                this, videoListConfig
            )
        )
        refreshLayout = view.findViewById(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener(refreshListener)
        viewModel.uiState.observe(
            viewLifecycleOwner,
            FunctionObserver(
                { dortaDexUiState: DortaDexUiState? ->
                    dortaDexUiState ?: return@FunctionObserver Unit
                    updateState(dortaDexUiState)
                },
                7
            )
        )
        // Publishes this fragment's categoryId into the view model's loadingState flow after the
        // observers are registered.
        viewModel.loadingState.update { this.categoryId }
    }

    /**
     * An empty result that is no longer loading only stops the refresh spinner and keeps whatever
     * list the adapter already shows. Any other state, including loading with cached items,
     * replaces the list. The progress indicator is visible exactly while the result is a
     * LoadingState.
     */
    private fun updateState(state: DortaDexUiState) {
        if (state.currentItems
                .isEmpty() && state.getTermPostsListResult !is LoadingState
        ) {
            refreshLayout.isRefreshing = false
        } else {
            categoryAdapter.submitList(
                buildItems(
                    state.currentItems, state.programs
                )
            )
            // Posting to the RecyclerView stops the spinner after work already queued on its
            // message queue runs, rather than in the same frame as submitList.
            mRecyclerView.post {
                refreshLayout.isRefreshing = false
            }
        }
        if (state.getTermPostsListResult is LoadingState) {
            progressIndicator?.show()
        } else {
            progressIndicator?.hide()
        }
    }

    /**
     * Rebinds the holder at playingPosition so it can play. A position of -1 means nothing is
     * selected, so the shared player is paused instead.
     */
    override fun startPlayback() {
        if (isTabletLayout) {
            return
        }
        if (categoryAdapter.playingPosition == -1) {
            videoViewModel.player?.pause()
            return
        }
        val position = categoryAdapter.playingPosition
        val vh = mRecyclerView.findViewHolderForAdapterPosition(position)
        if (vh is VideoViewHolder) {
            vh.bind(
                vh.currentPost, categoryAdapter.playingPosition,
                categoryAdapter.sectionCount,
                videoListConfig.inFeedEnabled, true
            )
        } else {
            // A holder of another type at that position cannot play, so the player is paused. When
            // no holder is laid out, notifyItemChanged makes the adapter rebind the position once
            // it appears.
            if (vh != null) {
                videoViewModel.player?.pause()
            }
            categoryAdapter.notifyItemChanged(position)
        }
    }

    override fun stopPlayback() {
        val fragmentActivity = activity
        if (fragmentActivity is HomeActivity) {
            val pm = fragmentActivity.getSystemService(Context.POWER_SERVICE) as PowerManager
            val isScreenOn = pm.isInteractive
            val canPlayOnPIP =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && fragmentActivity.isInPictureInPictureMode()
            // Pauses and saves the position unless picture-in-picture is active. With the screen
            // off and shouldPlayWhenScreenOff true, playback continues. With the screen on, it
            // always pauses outside picture-in-picture. A host that is not a HomeActivity never
            // pauses here.
            if (!canPlayOnPIP && (isScreenOn
                        || !fragmentActivity.shouldPlayWhenScreenOff())
            ) {
                videoViewModel.player?.pause()
                videoViewModel.savePlaybackPosition()
            }
        }
    }
}
