/*
 * Feeds a ViewPager with one fragment per menu item using the state-pager approach: a page that
 * scrolls away is removed, and only its saved instance state is kept so it can be rebuilt later.
 * Calls between startUpdate and finishUpdate share one lazily begun FragmentTransaction, which
 * finishUpdate commits synchronously. The fragments list holds live pages by position and
 * savedStates holds the states of removed ones. fragmentRefs gives weakly held lookups to callers
 * outside the pager, such as tab reselection.
 */
package app.category2

import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.PagerAdapter
import app.dortadex.ui.DortaDexFragment
import app.home.feed.NewsVideoFragment
import app.model.MenuItem
import app.programs.HomeShowsFragment
import java.lang.ref.WeakReference

/**
 * Fragment state pager adapter for the home menu items.
 *
 * Creates one fragment per menu item, saves and restores the fragments' states,
 * and keeps weak references to the created fragments by position.
 */
class HomePagerAdapter(
    private val fragmentManager: FragmentManager,
    private val menuItems: List<MenuItem>,
) : PagerAdapter() {

    /**
     * Stops finishUpdate from committing again if it is re-entered while a commit is running.
     */
    private var inTransaction = false
    /**
     * Opened on demand by destroyItem, instantiateItem or setPrimaryItem, and committed and
     * cleared in finishUpdate; it collects every add, remove and lifecycle cap of one pager
     * update.
     */
    private var curTransaction: FragmentTransaction? = null
    /**
     * Both lists are indexed by page position and padded with nulls as needed; after destroyItem a
     * position has a null fragment slot plus the page's saved state if it had been added.
     */
    private val savedStates = ArrayList<Fragment.SavedState?>()
    private val fragments = ArrayList<Fragment?>()
    private var currentFragment: Fragment? = null

    private val behavior = BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT

    /**
     * Keys are Int positions boxed as Any; entries are weak, so a lookup can yield null once the
     * fragment is collected even though the entry remains.
     */
    private val fragmentRefs = HashMap<Any, WeakReference<Fragment>>()

    /**
     * Captures the page's instance state, then queues its removal in the pending transaction, so
     * instantiateItem can later recreate the page as it was.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        fragmentRefs.remove(position)
        val fragment = `object` as Fragment

        var transaction = curTransaction
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction()
            curTransaction = transaction
        }

        // Pads savedStates so the position can be written; e.g. destroying position 3 when the
        // size is 1 first adds three nulls.
        while (savedStates.size <= position) {
            savedStates.add(null)
        }
        // A fragment not added to the manager has no state to save, so null is stored.
        savedStates[position] = if (fragment.isAdded) {
            fragmentManager.saveFragmentInstanceState(fragment)
        } else {
            null
        }

        fragments[position] = null

        transaction.remove(fragment)
        // Clearing it keeps setPrimaryItem from later capping a fragment that has been removed.
        if (fragment === currentFragment) {
            currentFragment = null
        }
    }

    override fun finishUpdate(container: ViewGroup) {
        val transaction = curTransaction ?: return
        // commitNowAllowingStateLoss runs synchronously and does not throw when the activity state
        // is already saved; disallowAddToBackStack keeps page swaps off the back stack.
        if (!inTransaction) {
            try {
                inTransaction = true
                transaction.disallowAddToBackStack()
                transaction.commitNowAllowingStateLoss()
            } finally {
                inTransaction = false
            }
        }
        // Cleared in both branches, so the next update begins a new transaction.
        curTransaction = null
    }

    override fun getCount(): Int = menuItems.size

    /**
     * With no menu items the title falls back to News; otherwise position must be within
     * menuItems.
     */
    override fun getPageTitle(position: Int): CharSequence =
        if (menuItems.isEmpty()) "News" else menuItems[position].name

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Reuses a fragment still held at this position, such as one put back by restoreState, and
        // only refreshes its weak reference.
        if (fragments.size > position) {
            fragments[position]?.let { existing ->
                fragmentRefs[position] = WeakReference(existing)
                return existing
            }
        }

        var transaction = curTransaction
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction()
            curTransaction = transaction
        }

        val menuItem = menuItems[position]
        val categoryId = menuItem.catId
        val template = menuItem.template
        val name = menuItem.name

        // The order decides the page type: the top template is checked first, then category ids
        // 31752 and 6, then the webview template; any other item becomes a CategoryFragment with
        // its category id and name.
        val fragment: Fragment
        if ("top" == template) {
            fragment = NewsVideoFragment()
        } else if (categoryId == 31752) {
            fragment = DortaDexFragment()
            val args = Bundle()
            args.putInt("category", categoryId)
            args.putString("category_name", name)
            fragment.arguments = args
        } else if (categoryId == 6) {
            fragment = HomeShowsFragment()
        } else if ("webview" == template) {
            fragment = WebViewFragment()
            val args = Bundle()
            args.putInt("category_id", 0)
            args.putBoolean("viewpager_mode", true)
            args.putString("web_url", menuItem.url)
            fragment.arguments = args
        } else {
            fragment = CategoryFragment()
            val args = Bundle()
            args.putInt("category", categoryId)
            args.putString("category_name", name)
            fragment.arguments = args
        }

        // A state left by destroyItem or restoreState must be set before the fragment is added so
        // the page comes back as it was.
        val savedState = if (savedStates.size > position) savedStates[position] else null
        if (savedState != null) {
            fragment.setInitialSavedState(savedState)
        }
        while (fragments.size <= position) {
            fragments.add(null)
        }
        // New pages start with their options menu hidden; setPrimaryItem shows it for the page in
        // front.
        fragment.setMenuVisibility(false)

        if (behavior == BEHAVIOR_SET_USER_VISIBLE_HINT) {
            fragment.setUserVisibleHint(false)
        }

        fragments[position] = fragment
        transaction.add(container.id, fragment, null)

        // Each newly added page is capped at STARTED; within this class only setPrimaryItem raises
        // a page to RESUMED.
        if (behavior == BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED)
        }

        fragmentRefs[position] = WeakReference(fragment)
        return fragment
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean =
        (obj as Fragment).view === view

    /**
     * Rebuilds both lists from a bundle made by saveState: the states array refills savedStates by
     * index, and each f-prefixed key gives back the fragment the manager restored for that
     * position.
     */
    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        if (state != null) {
            val bundle = state as Bundle
            bundle.classLoader = loader
            val staFragment = bundle.getParcelableArray("states")
            savedStates.clear()
            fragments.clear()
            if (staFragment != null) {
                for (i in staFragment.indices) {
                    savedStates.add(staFragment[i] as Fragment.SavedState?)
                }
            }
            for (key in bundle.keySet()) {
                if (key.startsWith("f")) {
                    // E.g. key f2 yields index 2, and fragments is padded to size 3 before slot 2
                    // is set.
                    val index = key.substring(1).toInt()
                    val f = fragmentManager.getFragment(bundle, key)
                    if (f != null) {
                        while (fragments.size <= index) {
                            fragments.add(null)
                        }
                        f.setMenuVisibility(false)
                        fragments[index] = f
                    } else {
                        Log.w("FragmentStatePagerAdapt", "Bad fragment at key $key")
                    }
                }
            }
        }
    }

    /**
     * Returns null when there is nothing to keep; otherwise it stores the states array plus one
     * f<index> entry per added fragment, the format restoreState reads.
     */
    override fun saveState(): Parcelable? {
        var state: Bundle? = null
        if (savedStates.size > 0) {
            state = Bundle()
            state.putParcelableArray("states", savedStates.toTypedArray())
        }
        for (i in fragments.indices) {
            val f = fragments[i]
            if (f != null && f.isAdded) {
                if (state == null) {
                    state = Bundle()
                }
                // Fragments that are not added are skipped, so their positions are empty on
                // restore and instantiateItem rebuilds them.
                val key = "f$i"
                fragmentManager.putFragment(state, key, f)
            }
        }
        return state
    }

    /**
     * When the front page changes, it shows that page's menu and raises it to RESUMED, while the
     * previous front page is hidden and dropped to STARTED, both through the pending transaction.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        val fragment = obj as Fragment
        // Repeated calls for the same page do nothing.
        if (fragment !== currentFragment) {
            val old = currentFragment
            if (old != null) {
                old.setMenuVisibility(false)
                if (behavior == BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                    var tx = curTransaction
                    if (tx == null) {
                        tx = fragmentManager.beginTransaction()
                        curTransaction = tx
                    }
                    tx.setMaxLifecycle(old, Lifecycle.State.STARTED)
                } else {
                    old.setUserVisibleHint(false)
                }
            }
            fragment.setMenuVisibility(true)
            if (behavior == BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                var tx = curTransaction
                if (tx == null) {
                    tx = fragmentManager.beginTransaction()
                    curTransaction = tx
                }
                tx.setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
            } else {
                fragment.setUserVisibleHint(true)
            }
            currentFragment = fragment
        }
    }

    /**
     * A container id is required because instantiateItem adds each fragment to container.id.
     */
    override fun startUpdate(container: ViewGroup) {
        if (container.id == View.NO_ID) {
            throw IllegalStateException(
                "ViewPager with adapter $this requires a view id"
            )
        }
    }

    /**
     * Returns null for a position never instantiated, one already destroyed, or a fragment already
     * collected.
     */
    fun getFragment(position: Int): Fragment? = fragmentRefs[position]?.get()

    companion object {
        private const val BEHAVIOR_SET_USER_VISIBLE_HINT = 0

        private const val BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT = 1
    }
}
