/*
 * Shows search results in a grid RecyclerView fed by the fragment-scoped PostListViewModel: each
 * uiState emission is turned into typed ViewItems by buildViewItems and submitted to
 * CategoryAdapter. Post actions from the adapter go either to the view model's repository or to
 * the hosting HomeActivity, and the account some of them need arrives asynchronously from
 * SettingsViewModel. Binding rows to the activity-scoped PlayerViewModel happens on phones only;
 * onChildAttached records the playing row in the adapter's lastPosition, which startPlayback later
 * reads to rebind that row. The layout sits inside a FrameLayout wrapper so that tablets can
 * re-inflate it on configuration changes.
 */
package app.posts

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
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
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alsavio.custom.VideoActivity
import com.google.android.material.textfield.TextInputLayout
import com.lorlevex.news.R
import com.lorlevex.news.features.category.ViewItem
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.features.home.top.HomeNewsPost

import app.model.AccountEntity
import app.detail.ArticleActionListener
import app.detail.Post
import dagger.hilt.android.AndroidEntryPoint
import app.category.PaginationScrollListener
import app.category.PostListViewModel
import app.category.CategoryAdapter
import app.ui.clicks.VideoViewHolder
import app.category2.PlaybackListener
import app.media.VideoUrls
import app.player.PlaybackSettings
import app.player.PlayerViewModel
import app.account.SettingsViewModel
import app.util2.AppUtils
import app.ui.RecyclerViewListener
import app.ui.VisibilityLifecycleObserver
import app.ui.VisibilityScrollListener

import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import androidx.activity.result.contract.ActivityResultContracts
import java.net.URLEncoder

/**
 * Passes 7 to its base fragment and acts as both the action listener and the playback listener
 * handed to CategoryAdapter, RecyclerViewListener and the pagination listeners built in
 * onViewCreated.
 */
@AndroidEntryPoint
class SearchFragment : app.article.HiltAbstractFragment(7),
    ArticleActionListener, PlaybackListener {
    /**
     * Fragment-scoped, so the search results and their loading state live only as long as this
     * fragment; every post action also reaches the repository through it.
     */
    val searchViewModel: PostListViewModel by viewModels()
    /**
     * Activity-scoped, so every fragment of the hosting activity that asks for it gets the same
     * player instance, which outlives this fragment's view.
     */
    private val videoPlayerViewModel: PlayerViewModel by activityViewModels()
    private val mLoadingLock = AtomicBoolean(false)
    private lateinit var recyclerView: RecyclerView
    lateinit var searchPostAdapter: CategoryAdapter
    /**
     * Written only by setVisibleToUser and read back by isMostlyVisible; nothing here measures the
     * view itself.
     */
    private var isVisibleToUser = false
    lateinit var refreshLayout: SwipeRefreshLayout
    lateinit var searchField: TextInputLayout
    /**
     * Stays null until accountState first emits; liking, bookmarking and onBookmarkClick check it
     * before touching the repository.
     */
    private var mAccount: AccountEntity? = null
    /**
     * Injected playback settings; startPlayback reads inFeedEnabled from it, and the adapter and
     * RecyclerViewListener receive it too.
     */
    @Inject
    lateinit var videoListConfig: PlaybackSettings
    /**
     * Read from resources in onCreateView, before onViewCreated and buildViewItems depend on it;
     * true switches off player binding and changes the view types chosen.
     */
    private var isTablet = false
    /**
     * Root wrapper returned from onCreateView, letting onConfigurationChanged replace the inflated
     * layout while the fragment keeps the same root view.
     */
    private lateinit var frameLayout: FrameLayout
    var mProgress: ProgressBar? = null
    var mStatusText: TextView? = null
    /**
     * Registered while the fragment is being constructed, because activity result launchers must
     * be registered before the fragment is created; the chooser's result is ignored.
     */
    private val mShareLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        }
    private var mPendingShareId: Long = 0
    /**
     * Reset to an empty string in every onViewCreated, then set from the edit text;
     * openSearchResults embeds it in the route it sends.
     */
    lateinit var keyword: String
    val searchStarted = AtomicBoolean(false)

    /** A numeric query also lists the post with that id, when it is stored. */
    fun fetchSingleSearchData(postId: Long) { searchViewModel.viewModelScope.launch(Dispatchers.IO) { searchViewModel.itemsState.value = searchViewModel.postRepository.getPostsByIds(mAccount?.id ?: 0L, hashSetOf(postId)) } }
    /**
     * Action codes: 0 toggles a like, 1 opens a share chooser, 2 opens the comment page, 3 flips
     * the bookmark; any other value does nothing.
     */
    override fun onPostAction(article: Post, action: Int) {
        when (action) {
            // A present but logged-out account gets the same toast as no account at all.
            0 -> if (mAccount == null || !mAccount!!.loggedIn) {
                Toast.makeText(context, this.getText(R.string.please_login), Toast.LENGTH_SHORT)
                    .show()
            } else {
                searchViewModel.postRepository.toggleLike(
                    mAccount!!,
                    article.id
                )
            }

            1 -> {
                // The id is stored before the chooser starts, so it already holds this post while
                // the share activity is running.
                mPendingShareId = article.id
                val shareIntent = Intent.createChooser(
                    AppUtils.createShareIntent(article.title, article.url), null
                )
                mShareLauncher.launch(shareIntent)
            }

            // Outside HomeActivity the comment action is silently ignored.
            2 -> if (activity is HomeActivity) {
                // Locale.US keeps the formatting independent of the device locale; the article's
                // domain is URL-encoded because it is passed as a query parameter value.
                val commentUrl = String.format(
                    Locale.US, "https://comment.youmaker.com/web/iframe.html?site_id=%s&url=%s&url_id=%s&components=embed,counter&provider=youmaker",
                    "www.newsportal.example",
                    URLEncoder.encode(AppUtils.trimToDomain(article.url).orEmpty(), "UTF-8"),
                    AppUtils.parseIdFromUrl(article.url)
                )
                (activity as HomeActivity).showCategoryPage(article.stats().commentCount, commentUrl, article.title)
            }

            // A flagged post is saved; otherwise its saved state is updated with 0. onBookmarkClick
            // follows the same rule.
            3 -> if (mAccount == null) return else if (article.isBookmarked) searchViewModel
                .postRepository
                .removeBookmark(mAccount!!, article.id) else {
                searchViewModel
                    .postRepository
                    .fetchInBackground(mAccount!!, article.id, 0)
            }
        }
    }

    /**
     * Reports the flag last passed to setVisibleToUser rather than computing visibility.
     */
    override fun isMostlyVisible(): Boolean {
        return isVisibleToUser
    }

    /**
     * Same branching as action 3 in onPostAction: with no account nothing happens; a bookmarked
     * post is removed, any other post goes to fetchInBackground with 0.
     */
    override fun onBookmarkClick(item: Post) {
        if (mAccount == null) return
        if (item.isBookmarked)
            searchViewModel
                .postRepository
                .removeBookmark(mAccount!!, item.id)
        else searchViewModel
            .postRepository
            .fetchInBackground(mAccount!!, item.id, 0)
    }

    /**
     * Makes the attached row the player's current post; the second argument is true only for a
     * non-empty videoUrl, and a null post also gives false because TextUtils.isEmpty treats null
     * as empty.
     */
    override fun onChildAttached(viewHolder: VideoViewHolder) {
        // Tablets never play inline: canPlayPost returns false and onPlayerAttached does nothing.
        if (!isTablet) {

            videoPlayerViewModel.setCurrentPost(
                viewHolder.currentPost,
                !TextUtils.isEmpty(viewHolder.currentPost?.videoUrl)
            )
            val activity = activity
            // When hosted by VideoActivity, that activity's current media item is cleared before
            // the shared player resumes.
            if (activity is VideoActivity) {
                activity.setCurrentMediaItem(null)
            }
            // With no player created yet, the safe call skips play but the position below is still
            // recorded.
            videoPlayerViewModel.player?.play()
            // This position is remembered so startPlayback can find the row again.
            searchPostAdapter.lastPosition =
                viewHolder.getAbsoluteAdapterPosition()
        }
    }

    /**
     * Callers must pass a VideoViewHolder, since the unchecked cast throws otherwise; rows without
     * a current post are ignored.
     */
    override fun onVideoClicked(viewHolder: RecyclerView.ViewHolder) {
        val currentItem = (viewHolder as VideoViewHolder).currentPost
        if (currentItem != null) {
            onItemClick(currentItem)
        }
    }

    /**
     * Opening a post goes through openSearchResults, so the current keyword travels with the id.
     */
    override fun onItemClick(item: Post) {
        this.openSearchResults(item.id)
    }

    /**
     * On tablets only, the layout is re-inflated into the wrapper and onViewCreated runs again,
     * rebuilding the list, adapter and listeners; phones keep their existing views.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isTablet) {
            val activity = activity
            if (activity != null) {
                frameLayout.removeAllViews()
                val inflater =
                    activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val view: View = inflater.inflate(R.layout.fragment_search, frameLayout, false)
                frameLayout.addView(view)
                // The wrapper is passed as the view, so the findViewById lookups in onViewCreated
                // search its descendants and find the newly inflated layout.
                onViewCreated(frameLayout, null)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Added once per fragment instance, not once per view, so re-running onViewCreated does
        // not add another.
        this.lifecycle.addObserver(VisibilityLifecycleObserver())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        frameLayout = FrameLayout(requireContext())
        // Inflated with the container only for layout parameters (attach false); it is attached to
        // the wrapper instead.
        val view: View = inflater.inflate(R.layout.fragment_search, container, false)
        frameLayout.addView(view)
        isTablet = resources.getBoolean(R.bool.isTablet)
        return frameLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observed with viewLifecycleOwner, so account updates stop arriving once this view is
        // destroyed.
        val settingsViewModel: SettingsViewModel by activityViewModels()
        settingsViewModel.accountState.observe(viewLifecycleOwner) { mAccount = it }

        keyword = ""
        mProgress = view.findViewById<ProgressBar>(R.id.list_progress)
        mStatusText = view.findViewById<TextView>(R.id.status_text)

        recyclerView = view.findViewById<RecyclerView>(R.id.post_list)
        val context = view.getContext()
        // The column count comes from resources, so it can differ by device configuration.
        val gridRow = resources.getInteger(R.integer.num_grid_row)
        val layoutManager = GridLayoutManager(context, gridRow)
        recyclerView.setLayoutManager(layoutManager)
        searchPostAdapter = CategoryAdapter(context, this, this, videoListConfig)
        searchPostAdapter.host = this
        recyclerView.setAdapter(searchPostAdapter)

        // GridLayoutManager is a LinearLayoutManager subclass, so this cast holds for the manager
        // set above.
        val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
        recyclerView.addOnScrollListener(PaginationScrollListener(6, linearLayoutManager, this))

        // With no item animator, rows that change after submitList are redrawn in place rather
        // than cross-faded.
        recyclerView.setItemAnimator(null)
        recyclerView.addOnChildAttachStateChangeListener(
            RecyclerViewListener(
                recyclerView,
                this,
                videoListConfig
            )
        )
        recyclerView.addOnChildAttachStateChangeListener(
            VisibilityScrollListener(this, recyclerView)
        )
        recyclerView.addOnScrollListener(PaginationScrollListener(7, this, videoListConfig))
        refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swiperefresh)

        // Pull-to-refresh asks the view model to reload; the spinner is stopped in the uiState
        // observer once the response is no longer a LoadingState.
        refreshLayout.setOnRefreshListener { searchViewModel.refresh() }

        searchField = view.findViewById(R.id.editField)
        searchField.setStartIconOnClickListener {
        }
        searchField.setEndIconOnClickListener {
        }
        // Only HomeNewsPost entries of each emission are shown; the progress bar and refresh
        // spinner stay up while the response is a LoadingState.
        searchViewModel.uiState.observe(viewLifecycleOwner) {
            // the listed posts (a search's pages) replace those shown
            searchPostAdapter.submitList(buildViewItems(it.resource.filterIsInstance<HomeNewsPost>()))
            if (it.response !is app.remote.LoadingState) { mProgress?.visibility = View.GONE; refreshLayout.isRefreshing = false }
        }
        val editText: EditText? = searchField.editText
        // TextInputLayout may hold no EditText, in which case no keyboard handling or text
        // listeners are attached.
        if (editText != null) {
            editText.setOnEditorActionListener(
                SearchEditorActionListener(
                    editText,
                    this,
                    view
                )
            )
            editText.addTextChangedListener(SearchTextWatcher(this))
            keyword = editText.text.toString()
            // An empty query focuses the field, shows the keyboard and hides the end icon;
            // otherwise the text is written back, which fires the SearchTextWatcher just attached.
            if (TextUtils.isEmpty(keyword)) {
                editText.requestFocus()
                val imm =
                    editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(editText, 0)
                searchField.setEndIconVisible(false)

            } else {
                editText.setText(keyword)
            }
        }

    }

    /**
     * Phones defer to the player view model to decide whether this post is the current one;
     * tablets always answer false.
     */
    override fun canPlayPost(
        article: Post,
        autoPlay: Boolean
    ): Boolean {
        return if (!isTablet) {
            videoPlayerViewModel.isCurrentPost(article, autoPlay)
        } else {
            false
        }
    }

    /**
     * Clearing the player first forces the view to rebind even when it already holds the same
     * player instance.
     */
    override fun onPlayerAttached(playerView: PlayerView) {
        if (!isTablet) {
            playerView.setPlayer(null)
            playerView.setPlayer(videoPlayerViewModel.player)
        }
    }

    override fun setVisibleToUser(selected: Boolean) {
        this.isVisibleToUser = selected
    }

    /**
     * A lastPosition of -1 means no row has been recorded, so the player just pauses. Otherwise a
     * visible VideoViewHolder is rebound in place; any other holder pauses the player, and the row
     * is re-rendered with notifyItemChanged. Example: lastPosition 3 scrolled off-screen gives a
     * null holder, so there is no pause, only notifyItemChanged(3).
     */
    override fun startPlayback() {
        if (!isTablet) {
            if (searchPostAdapter.lastPosition == -1) {
                videoPlayerViewModel.player?.pause()
                return
            }
            val config: PlaybackSettings = videoListConfig
            val recyclerView: RecyclerView = this.recyclerView
            val playerViewModel: PlayerViewModel = videoPlayerViewModel
            val adapter: CategoryAdapter = searchPostAdapter
            val i = adapter.lastPosition
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(i)
            if (viewHolder is VideoViewHolder) {
                viewHolder.bind(
                    viewHolder.currentPost,
                    adapter.lastPosition,
                    adapter.currentPosition,
                    config.inFeedEnabled,
                    true
                )
            } else {
                if (viewHolder != null) {
                    playerViewModel.player?.pause()
                }
                adapter.notifyItemChanged(i)
            }
        }
    }

    /**
     * Only inside HomeActivity. Playback pauses and its position is saved unless the activity is
     * in picture-in-picture (API 24+), or unless the screen is off and the activity wants playback
     * to continue with the screen off.
     */
    override fun stopPlayback() {
        val activity = this.activity
        if (activity is HomeActivity) {
            val powerManager =
                activity.getSystemService(Context.POWER_SERVICE) as PowerManager
            val screenOn: Boolean = powerManager.isInteractive()

            if ((activity == null || Build.VERSION.SDK_INT < 24 || !activity.isInPictureInPictureMode) // Not in picture-in-picture mode
                && (screenOn || !activity.shouldPlayWhenScreenOff())
            ) {
                videoPlayerViewModel.player?.pause()
                videoPlayerViewModel.savePlaybackPosition()
            }
        }
    }

    /**
     * Outside HomeActivity nothing opens; for the keyword "rain" the first argument becomes
     * "search/rain".
     */
    fun openSearchResults(id: Long) {
        val activity = activity
        if (activity is HomeActivity) {
            activity.showArticleDetail(
                String.format(Locale.US, "search/%s", keyword),
                "",
                id,
                false
            )

        }
    }

    /**
     * Assigns each post a view type: 101 for every post on tablets; on phones the first post gets
     * 69 without a featured video, 71 for an embed URL and 70 otherwise, and later posts get 65.
     * Each group of four is then followed by a filler item holding an empty HomeNewsPost, typed 68
     * on phones and on tablets 82 after the first group and 83 after later ones. Example: 9 posts
     * give groups of 4, 4 and 1, for 12 items; an empty list gives an empty result.
     */
    fun buildViewItems(list: List<HomeNewsPost>): List<ViewItem> {
        val list1: MutableList<ViewItem> = ArrayList<ViewItem>(list.size)
        var i = 0
        val j = list.size
        while (i < j) {
            val homeNewsPost = list.get(i)
            val k: Int
            if (isTablet) {
                k = 101
            } else if (i == 0) {
                if (!homeNewsPost.rawPost.hasFeaturedVideo) {
                    k = 69
                } else {
                    val url = homeNewsPost.rawPost.featuredVideoUrl
                    if (VideoUrls.isEmbedUrl(url)) {
                        k = 71
                    } else {
                        url.contains("vimeo.com")
                        k = 70
                    }
                }
            } else {
                k = 65
            }
            list1.add(ViewItem(k, homeNewsPost))
            i++
        }
        // chunked leaves a shorter final group, and that group still gets its own filler item.
        val nestedList = list1.chunked(4)
        val list2 =
            ArrayList<MutableList<ViewItem>>(nestedList.size)
        var count = 0
        for (item in nestedList) {
            val newList: MutableList<ViewItem> = ArrayList<ViewItem>(item)
            newList.add(
                ViewItem(
                    if (!isTablet) {
                        68
                    } else if (count == 0) {
                        82
                    } else {
                        83
                    }, HomeNewsPost()
                )
            )
            list2.add(newList)
            count++
        }
        // Flattening keeps the group order, so each filler item directly follows its group.
        return list2.flatten()
    }

}
