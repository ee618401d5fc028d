/*
 * Hosts a pager of category tabs. Once its view exists, observers fill the tabs from the menu
 * items, follow the account state and lock or unlock the pager from the GDPR preference. Playback
 * start and stop go to whichever page is current, and page 0 is fetched from pagerAdapter when no
 * page is tracked yet. Category links, post clicks, shares, web links and the home shortcut become
 * either fragment transactions on the activity's fragment_container or calls on HomeActivity.
 * GdprObserver shows an overlay and the consent dialog while the preference is true.
 */
package app.category2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView

import app.article.HiltAbstractFragment
import app.article.FunctionObserver
import app.article.UiActionHandler
import app.callbacks.TaggedCallback
import menu.MenuViewModel
import app.category.CategoryFragment
import app.dispatch.CommonUtils
import app.remote.LogService
import app.model.AccountEntity
import app.model.MenuItem
import app.home.feed.NewsVideoFragment
import app.account.SettingsViewModel
import app.db.StateObserver
import app.detail.Post
import app.account3.PostRepository
import app.dortadex.ui.DortaDexFragment
import androidx.media3.ui.PlayerView
import app.core.GdprPreferenceLiveData
import app.core.PrefsWriter
import app.util2.AppUtils
import app.ui.clicks.VideoViewHolder
import app.view.SwipeDirection

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.server.response.ntd.GetTopPostsListResponse
import com.lorlevex.news.view.LockableViewPager

import javax.inject.Inject
import android.content.Context
import app.ui.consent.ConsentDialog

class HomeCategoriesFragment : HiltAbstractFragment(2), PlaybackListener, OnCategoryLinkClickListener {
    /**
     * The page that playback calls go to. startPlayback and stopPlayback set it to page 0 while it
     * is still null.
     */
    var currentFragment: Fragment? = null
    lateinit var viewPager: LockableViewPager
    /**
     * Set by setVisibleToUser, startPlayback and stopPlayback, and read by isMostlyVisible.
     */
    var selected = false
    /**
     * Holds the scrollToTop flag of the last scrollToCategory call that changed page.
     */
    var onPostClicked = false
    var currentPosition = 0
    /**
     * openCategory casts every element to MenuItem, so an element of any other type makes it
     * throw.
     */
    var categories: MutableList<Any> = mutableListOf()
    /**
     * Stays -1 until sharePost runs.
     */
    var lastSharedPostId: Long = -1

    @JvmField
    @Inject
    var accountEntity: AccountEntity? = null

    @Inject
    lateinit var sharedPrefs: PrefsWriter

    @Inject
    lateinit var postRepository: PostRepository

    @Inject
    lateinit var categoryRepository: LogService

    lateinit var pagerAdapter: HomePagerAdapter

    /**
     * It is registered while the fragment is constructed, because the activity-result API needs
     * registration before the fragment starts. sharePost launches it.
     */
    val shareLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        TaggedCallback(this, 8)
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_home_categories, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an attached activity the method returns before any observer is added or
        // viewPager is assigned.
        val context = activity ?: return

        // Each observer is bound to viewLifecycleOwner, so it stops getting values when the view
        // is destroyed and is added again on the next onViewCreated.
        activityViewModels<SettingsViewModel>().value.accountState
            .observe(viewLifecycleOwner, FunctionObserver<Any?>(StateObserver(this, 6), 5))

        // viewPager is assigned before the GDPR observer is added, because that observer calls
        // setSwipeEnabled, which reads viewPager.
        viewPager = view.findViewById(R.id.pager)
        val tabsLayout = view.findViewById<TabLayout>(R.id.layout_tabs)

        val categoriesViewModel = activityViewModels<MenuViewModel>().value
        categoriesViewModel.menuItems.observe(
            viewLifecycleOwner,
            FunctionObserver(UiActionHandler(4, this, tabsLayout), 5)
        )

        val pagerOverlay = view.findViewById<View>(R.id.pager_overlay)
        // Follows the preference that decides whether the GDPR dialog is shown
        GdprPreferenceLiveData(sharedPrefs.prefs).observe(
            viewLifecycleOwner,
            FunctionObserver(GdprObserver(pagerOverlay, context, this, 3), 5)
        )
    }

    override fun canPlayPost(post: Post, autoPlay: Boolean): Boolean {
        return false
    }

    /**
     * True only if the activity's fragment_container holds no fragment and this tab is selected. A
     * category or web page opened on top therefore counts as covering the pager.
     */
    override fun isMostlyVisible(): Boolean {
        val fragment = activity?.supportFragmentManager?.findFragmentById(R.id.fragment_container)
        return fragment == null && selected
    }

    override fun openCategory(categoryId: Int, name: String?) {
        val activity = activity ?: return
        // This is a linear search for a tab whose catId and name both match. For example,
        // categoryId 7 with a null name matches only an item with catId 7 whose name is also null.
        var position = -1
        for ((index, `object`) in categories.withIndex()) {
            val category = `object` as MenuItem
            if (categoryId == category.catId && name == category.name) {
                position = index
                break
            }
        }

        // If a tab matches, the pager just scrolls to it. Otherwise a CategoryFragment is added on
        // top with the id and name as arguments and put on the back stack, so Back removes it.
        if (position > -1) {
            scrollToCategory(position, false)
            return
        }

        val args = Bundle()
        args.putInt("extra_category_id", categoryId)
        args.putString("extra_name", name)

        val fragment = activity.supportFragmentManager.beginTransaction()
        fragment.setReorderingAllowed(true)
        fragment.add(
            R.id.fragment_container,
            CategoryFragment::class.java,
            args,
            "CategoryFragment"
        )
        fragment.addToBackStack("CategoryFragment")
        fragment.commit()
    }

    fun sharePost(post: GetTopPostsListResponse.RawPost) {
        val sendIntent = Intent.createChooser(
            AppUtils.createShareIntent(post.plainTitle(), post.link), null
        )
        // The id is recorded before the chooser is launched, so it already names this post when
        // the result comes back.
        lastSharedPostId = post.id
        shareLauncher.launch(sendIntent)
    }

    override fun onChildAttached(holder: VideoViewHolder) {
        CommonUtils.validateHolder(holder)
    }

    override fun onVideoClicked(holder: RecyclerView.ViewHolder) {
        CommonUtils.validateViewHolder(holder)
    }

    override fun startPlayback() {
        selected = true
        // When no page is tracked, page 0 is taken as current. This needs pagerAdapter to be
        // initialised.
        if (currentFragment == null) {
            currentPosition = 0
            currentFragment = pagerAdapter.getFragment(currentPosition)
        }
        // Pages that do not implement PlaybackListener are left alone.
        if (currentFragment != null && currentFragment is PlaybackListener) {
            (currentFragment as PlaybackListener).startPlayback()
        }
    }

    override fun stopPlayback() {
        selected = false
        if (currentFragment == null) {
            currentPosition = 0
            currentFragment = pagerAdapter.getFragment(currentPosition)
        }
        if (currentFragment != null && currentFragment is PlaybackListener) {
            (currentFragment as PlaybackListener).stopPlayback()
        }
    }

    override fun onPlayerAttached(playerView: PlayerView) {}

    override fun setVisibleToUser(selected: Boolean) {
        this.selected = selected
    }

    fun setSwipeEnabled(enabled: Boolean) {
        // NONE locks the pager while the GDPR overlay covers it, and BOTH restores swiping.
        if (enabled) viewPager.setAllowedSwipeDirection(SwipeDirection.BOTH)
        else viewPager.setAllowedSwipeDirection(SwipeDirection.NONE)
    }

    fun onPostClick(post: GetTopPostsListResponse.RawPost) {
        val activity = activity
        if (activity is HomeActivity) {
            activity.showArticleDetail("home", post.link, post.id, false)
        }
    }

    fun openHome() {
        // Nothing happens unless the host is HomeActivity and it has a bottomNavigationView.
        val activity = activity as? HomeActivity
        if (activity != null) {
            val bottomNavigationView: BottomNavigationView? = activity.findViewById(R.id.bottomNavigationView)
            bottomNavigationView?.setSelectedItemId(R.id.navigation_news)
        }
    }

    fun scrollToCategory(index: Int, scrollToTop: Boolean) {
        // Tapping the tab that is already shown refreshes only when scrollToTop is set. Only a
        // NewsVideoFragment is also scrolled back to position 0.
        if (currentPosition == index) {
            val fragment = pagerAdapter.getFragment(index)
            if (fragment is app.category2.CategoryFragment) {
                if (scrollToTop) fragment.likeViewModel.refresh()
            } else if (fragment is NewsVideoFragment) {
                val feed: NewsVideoFragment = fragment as NewsVideoFragment
                if (scrollToTop) {
                    feed.newsViewModel.refresh(true)
                    feed.mLayoutManager.smoothScrollToPosition(feed.recyclerView, null, 0)
                }
            } else if (fragment is DortaDexFragment) {
                if (scrollToTop) (fragment as DortaDexFragment).viewModel.reload()
            }
        } else {
            // For another tab, the flag is stored and the pager animates to that page without a
            // refresh.
            onPostClicked = scrollToTop
            viewPager.setCurrentItem(index, true)
        }
    }

    fun openWebPage(url: String) {
        val tabsActivity = activity as? HomeActivity
        if (tabsActivity != null) {
            val bundle = Bundle()
            bundle.putString("web_url", url)
            bundle.putString("extra_title", "")
            bundle.putBoolean("extra_show_toolbar", true)
            val fragment = tabsActivity.supportFragmentManager.beginTransaction()
            fragment.setReorderingAllowed(true)
            fragment.setCustomAnimations(
                R.anim.fade_in,
                R.anim.fade_out,
                R.anim.pop_enter,
                R.anim.pop_exit
            )
            // Unlike openCategory's add, replace removes what is in fragment_container. The back
            // stack entry brings that content back on Back.
            fragment.replace(R.id.fragment_container, WebViewFragment::class.java, bundle, null)
            fragment.addToBackStack("NewsCategoryWebFragment")
            fragment.commit()
        }
    }
}

/**
 * Follows the "pref_show_gdpr_dialog" preference for the news tab: while it is set, the overlay
 * covers the pager, swiping is off and the consent dialog is shown.
 */
class GdprObserver(
    private val overlay: View,
    private val context: Context,
    private val fragment: HomeCategoriesFragment,
    private val kind: Int,
) : Function1<Boolean?, Unit> {

    /**
     * A null value is handled like false. A new ConsentDialog is built and shown each time true
     * arrives.
     */
    override fun invoke(show: Boolean?) {
        if (show == true) {
            overlay.visibility = View.VISIBLE
            fragment.setSwipeEnabled(false)
            ConsentDialog(context, fragment.sharedPrefs, fragment.categoryRepository).show()
        } else {
            overlay.visibility = View.GONE
            fragment.setSwipeEnabled(true)
        }
    }
}
