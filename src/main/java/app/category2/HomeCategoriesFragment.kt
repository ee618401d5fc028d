package app.category2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.H0_2

import app.base.BaseFragment
import app.article.FunctionObserver
import app.base.TabsObserver
import app.callbacks.ResultCallback
import app.categories.CategoriesViewModel
import app.category.CategoryFragment
import app.common.FeedItemDefaults
import app.data.CategoryRepository
import app.model.AccountEntity
import app.entities.CategoryEntity
import app.feed.FeedListFragment
import app.home.GdprObserver
import app.home.HomeViewModel
import app.db.StateObserver
import app.model.FeedPost
import app.navigation.Navigator
import app.news.NewsFeedFragment
import app.player.VideoPlayerView
import app.prefs.SharedPrefs
import app.util.ShareIntents
import app.video.VideoPost
import app.view.PlaybackHost
import app.view.SwipeDirection

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.server.response.ntd.GetTopPostsListResponse
import com.lorlevex.news.view.LockableViewPager

import javax.inject.Inject

/**
 * Pager of category feeds with tabs. Tab lifecycle calls go to the current page, and a category
 * opens either by switching to its tab or by pushing a CategoryFragment onto fragment_container.
 */
class HomeCategoriesFragment : BaseFragment(2), TabLifecycle, CategoryNavigation, FeedItemListener, PlaybackHost {
    var currentFragment: Fragment? = null
    lateinit var viewPager: LockableViewPager
    var selected = false
    var onPostClicked = false
    var currentPosition = 0
    var categories: MutableList<Any> = mutableListOf()
    var lastSharedPostId: Long = -1

    @Inject
    lateinit var accountEntity: AccountEntity

    @Inject
    lateinit var sharedPrefs: SharedPrefs

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var categoryRepository: CategoryRepository

    lateinit var pagerAdapter: HomePagerAdapter

    /**
     * Registered as a field so registration happens when the fragment is constructed, before it is
     * created, which the Activity Result API requires.
     */
    val shareLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ResultCallback(this, 8)
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_home_categories, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an attached activity nothing is observed and no views are looked up.
        val context = activity ?: return

        activityViewModels<HomeViewModel>().value.state
            .observe(viewLifecycleOwner, FunctionObserver(StateObserver(this, 6), 5))

        viewPager = view.findViewById(R.id.pager)
        val tabsLayout = view.findViewById<TabLayout>(R.id.layout_tabs)

        val categoriesViewModel = activityViewModels<CategoriesViewModel>().value
        categoriesViewModel.categories.observe(
            viewLifecycleOwner,
            FunctionObserver(TabsObserver(4, this, tabsLayout), 5)
        )

        val pagerOverlay = view.findViewById<View>(R.id.pager_overlay)
        // Follows the preference that decides whether the GDPR dialog is shown
        sharedPrefs.booleanLiveData("pref_show_gdpr_dialog").observe(
            viewLifecycleOwner,
            FunctionObserver(GdprObserver(pagerOverlay, context, this, 3), 5)
        )
    }

    override fun canPlayPost(post: FeedPost, autoPlay: Boolean): Boolean {
        return false
    }

    override fun isFeedHidden(): Boolean {
        val fragment = activity?.supportFragmentManager?.findFragmentById(R.id.fragment_container)
        // True only when this tab is selected and fragment_container holds no fragment.
        return fragment == null && selected
    }

    fun openCategory(categoryId: Int, name: String?) {
        val activity = activity ?: return
        var position = -1
        // A tab matches only if both catId and name are equal. Every element is cast to
        // CategoryEntity, so any other type throws ClassCastException.
        for ((index, `object`) in categories.withIndex()) {
            val category = `object` as CategoryEntity
            if (categoryId == category.catId && name == category.name) {
                position = index
                break
            }
        }

        // A category that already has a tab is scrolled to without a reload. Any other category is
        // pushed on the back stack, so back returns here.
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
        fragment.g()
    }

    fun sharePost(post: GetTopPostsListResponse.RawPost) {
        val sendIntent = Intent.createChooser(
            ShareIntents.createShareIntent(post.plainTitle(), post.link), null
        )
        // Stored before launch because the chooser result arrives only after this method has
        // returned.
        lastSharedPostId = post.id
        shareLauncher.launch(sendIntent)
    }

    override fun onVideoItemClicked(videoPost: VideoPost?) {
        FeedItemDefaults.onVideoItemClicked(videoPost)
    }

    override fun onItemClick(raw: H0_2?) {
        FeedItemDefaults.onItemClick(raw)
    }

    override fun onResumeTab() {
        selected = true
        // If no page has been reported yet, page 0 is used. The lookup may return null, and then
        // nothing is forwarded. pagerAdapter is lateinit, so calling this before it is set throws
        // UninitializedPropertyAccessException.
        if (currentFragment == null) {
            currentPosition = 0
            currentFragment = pagerAdapter.getRegisteredFragment(currentPosition)
        }
        if (currentFragment != null && currentFragment is TabLifecycle) {
            (currentFragment as TabLifecycle).onResumeTab()
        }
    }

    override fun onPauseTab() {
        selected = false
        // Same fallback as onResumeTab, so a pause still reaches page 0 when no page was recorded.
        if (currentFragment == null) {
            currentPosition = 0
            currentFragment = pagerAdapter.getRegisteredFragment(currentPosition)
        }
        if (currentFragment != null && currentFragment is TabLifecycle) {
            (currentFragment as TabLifecycle).onPauseTab()
        }
    }

    override fun onPlayerAttached(playerView: VideoPlayerView) {}

    override fun setVisibleState(selected: Boolean) {
        this.selected = selected
    }

    fun setSwipeEnabled(enabled: Boolean) {
        // Disabling blocks swiping in both directions. Programmatic setCurrentItem still works.
        if (enabled) viewPager.setAllowedSwipeDirection(SwipeDirection.BOTH)
        else viewPager.setAllowedSwipeDirection(SwipeDirection.NONE)
    }

    fun onPostClick(post: GetTopPostsListResponse.RawPost) {
        val activity = activity
        if (activity is HomeActivity) {
            // Hosts other than HomeActivity ignore the click.
            activity.openPost("home", post.link, post.id, false)
        }
    }

    fun openHome() {
        val activity = activity as? HomeActivity
        if (activity != null) {
            val bottomNavigationView: BottomNavigationView? = activity.findViewById(R.id.layout_bottom_navigation)
            bottomNavigationView?.setSelectedItemId(R.id.navigation_home)
        }
    }

    fun scrollToCategory(index: Int, scrollToTop: Boolean) {
        // Tapping the tab that is already shown refreshes only when scrollToTop is set. Only a
        // FeedListFragment is also scrolled back to position 0.
        if (currentPosition == index) {
            val fragment = pagerAdapter.getRegisteredFragment(index)
            if (fragment is CategoryFeedFragment) {
                if (scrollToTop) fragment.viewModel.reload()
            } else if (fragment is FeedListFragment) {
                val feed: FeedListFragment = fragment as FeedListFragment
                if (scrollToTop) {
                    feed.viewModel.refresh(true)
                    feed.mLayoutManager.F0(feed.recyclerView, 0)
                }
            } else if (fragment is NewsFeedFragment) {
                if (scrollToTop) (fragment as NewsFeedFragment).viewModel.reload()
            }
        } else {
            // For a different tab, scrollToTop is kept in onPostClicked and the pager animates to
            // the index.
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
            // replace, unlike add in openCategory, removes whatever fragment_container holds.
            // Popping the back stack restores it with the pop animations.
            fragment.replace(R.id.fragment_container, NewsCategoryWebFragment::class.java, bundle, null)
            fragment.addToBackStack("NewsCategoryWebFragment")
            fragment.g()
        }
    }
}
