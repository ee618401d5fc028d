/*
 * Runs one click action picked by the integer kind, casting the owner and item objects to whatever
 * types that branch expects. Most branches take a listener, host or fragment from the owner and a
 * data object from the item. They then do one of three things: start an activity, call back into a
 * host fragment, or add a fragment to the activity's back stack with a category id and name in its
 * arguments. The listener keeps no state between clicks. A kind with no branch in this method does
 * nothing.
 */
package app.article

import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.category.CategoryFragment
import app.category.CompactViewHolder
import app.category.CategoryAdapter as VideoListAdapter
import app.category2.HomeCategoriesFragment
import app.detail.ArticleActionListener
import app.detail.Post
import app.dortadex.ui.DortaDexTermAdapter
import app.home.feed.HomeNewsSection
import app.home.feed.HomeNewsSectionViewHolder
import app.home.feed.PostListAdapter
import app.model.MenuItem as MenuItem2
import app.posts.SearchFragment
import app.programs.ChannelProgramFragment
import app.programs.HomeProgramsAdapter
import app.programs.HomeProgramsPost
import app.programs.HomeProgramsSection
import app.programs.ProgramAdapter
import app.programs.ProgramViewItem
import app.programs.ProgramsListFragment
import app.programs.SectionAdapter
import app.programs.ShowsAdapter
import bookmarks.BookmarkUpdateRunnable as BooleanPrefWriter
import bookmarks.BookmarksFragment
import com.google.android.material.snackbar.Snackbar
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.features.home.top.HomeNewsPost
import com.lorlevex.news.features.login.LoginActivity
import com.lorlevex.news.server.response.RawTerm
import com.lorlevex.news.server.response.ntd.GetProgramDetailsResponse
import database.migrations.ArticleItem
import menu.MenuAdapter

/**
 * Click listener that runs one of several click actions, chosen by [kind],
 * on the objects [owner] and [item].
 */
public class ActionClickListener2(
    @JvmField public val kind: Int,
    @JvmField public val owner: Any?,
    @JvmField public val item: Any?
) : View.OnClickListener {

    /**
     * Each kind expects exact types for owner and item; a mismatch throws ClassCastException on
     * click. Kinds 15 to 28 and beyond are library-only (ActionClickListener2.library.kt).
     */
    override fun onClick(view: View) {
        // There is no else branch, so a kind that matches none of the cases below returns without
        // doing anything.
        when (this.kind) {
            0 -> {
                // Kind 0 opens the post's video URL with a VIEW intent. It tries the YouTube app
                // package first and then lets any app handle it. The owner must be an
                // ArticleDetailFragment and the item its FragmentActivity.
                val intent = Intent("android.intent.action.VIEW")
                intent.setPackage("com.google.android.youtube")
                val fragment = owner as ArticleDetailFragment
                val post = fragment.commentsHolder.post
                intent.setData(Uri.parse(post?.videoUrl))
                val hostActivity = item as FragmentActivity
                // resolveActivity returns null when no installed activity matches. Checking it
                // first means startActivity is only called when something can take the intent,
                // which avoids ActivityNotFoundException.
                if (intent.resolveActivity(hostActivity.getPackageManager()) != null) {
                    fragment.startActivity(intent)
                } else {
                    // Clearing the package removes the YouTube restriction, so any app that
                    // handles a VIEW of this URI can be matched on the second lookup.
                    intent.setPackage(null as String?)
                    if (intent.resolveActivity(hostActivity.getPackageManager()) != null) {
                        fragment.startActivity(intent)
                    } else {
                        // This is reached only when neither lookup finds a handler. The user then
                        // gets a long toast on the host activity and no activity is started.
                        Toast.makeText(
                            hostActivity,
                            fragment.getString(2131952268),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
            1 -> {
                // Kind 1 starts LoginActivity from a CommentFragment. The item activity is used
                // only as the Context for the intent.
                val startLogin = Intent(
                    item as FragmentActivity,
                    LoginActivity::class.java
                )
                (owner as CommentFragment).startActivity(startLogin)
            }
            2 -> {
                // Kind 2 does the same from an ArticleDetailFragment2. Here the Context comes from
                // the clicked View passed as the item.
                val intent = Intent(
                    (item as View).getContext(),
                    LoginActivity::class.java
                )
                (owner as ArticleDetailFragment2).startActivity(intent)
            }
            3 -> {
                // Kind 3 hands the bookmarks view model, the article and its current bookmarked
                // flag to a BooleanPrefWriter with mode 0. That runnable runs on a newly created
                // plain thread, not on the main thread.
                val fragment = owner as BookmarksFragment
                val mViewModel = fragment.viewModel.value as bookmarks.BookmarksViewModel
                val articleItem = item as ArticleItem
                // The flag is read here, before the thread starts, so the runnable gets the value
                // as it was at the moment of the click.
                val isBookmarked = articleItem.bookmarked
                Thread(
                    BooleanPrefWriter(
                        0,
                        mViewModel,
                        articleItem,
                        isBookmarked
                    )
                ).start()
                // The message appears without waiting for the thread to finish.
                Snackbar.make(
                    fragment.rootLayout,
                    fragment.getString(2131951686),
                    Snackbar.LENGTH_SHORT
                ).show()
            }
            4 -> {
                // Kind 4 reads the holder's position across the whole adapter at click time. It
                // does not use a position saved at bind time, so rows inserted or removed since
                // binding still map to the right list element.
                val absoluteAdapterPosition =
                    (item as CompactViewHolder).absoluteAdapterPosition
                val adapter = owner as VideoListAdapter
                // NO_POSITION is returned once the holder is no longer bound. Clicks in that state
                // are ignored instead of reading a stale item.
                if (absoluteAdapterPosition != RecyclerView.NO_POSITION) {
                    // A null host drops the click. Otherwise the host is cast to
                    // ArticleActionListener and receives the current list element at that
                    // position, cast to Post.
                    val host = adapter.host
                    if (host != null) {
                        (host as ArticleActionListener).onItemClick(
                            adapter.currentList[absoluteAdapterPosition] as Post
                        )
                    }
                }
            }
            5 -> {
                // Kind 5 handles a drawer menu entry. It needs both a listener on the MenuAdapter
                // and a non-null menu item; if either is missing, the click is ignored.
                val navigationListener = (owner as MenuAdapter).listener
                if (navigationListener != null) {
                    val menuItem = item as MenuItem2?
                    if (menuItem != null) {
                        val homeActivity = navigationListener.host as HomeActivity
                        // This compares references, so the bottom navigation selection changes
                        // only when the active fragment is not the very same news fragment
                        // instance. It runs before openCategory so the news tab is showing when
                        // the category opens.
                        if (homeActivity.mActiveFragment !== homeActivity.mHomeNewsFragment) {
                            homeActivity.mBottomNavigationView.setSelectedItemId(2131362769)
                        }
                        val name = menuItem.name
                        homeActivity.mHomeNewsFragment.openCategory(
                            menuItem.catId,
                            name
                        )
                        // The drawers close only after the category has been requested, so the
                        // drawer covers the content until the switch is under way.
                        homeActivity.mDrawerLayout.closeDrawers()
                    }
                }
            }
            6 -> {
                // Kind 6 opens a CategoryFragment for the clicked term, with its id and name as
                // arguments. It does nothing if the adapter has no fragment or that fragment is
                // not attached to an activity.
                val categoryFragment = (owner as DortaDexTermAdapter).fragment
                if (categoryFragment != null) {
                    val rawTerm = item as RawTerm
                    val termId = rawTerm.id
                    val activity = categoryFragment.activity
                    if (activity != null) {
                        val bundle3 = Bundle()
                        bundle3.putInt("extra_category_id", termId)
                        bundle3.putString("extra_name", rawTerm.name)
                        val fragmentManager = activity.supportFragmentManager
                        val fragTrans = fragmentManager.beginTransaction()
                        // Reordering lets the fragment manager optimise the operations within this
                        // transaction before it runs them.
                        fragTrans.setReorderingAllowed(true)
                        // add keeps the fragment already in the container underneath the new one,
                        // rather than replacing it.
                        fragTrans.add(
                            2131362450,
                            CategoryFragment::class.java,
                            bundle3,
                            "CategoryFragment"
                        )
                        // Putting the transaction on the back stack under the same name as the tag
                        // means the Back button removes the CategoryFragment and shows the earlier
                        // fragment again.
                        fragTrans.addToBackStack("CategoryFragment")
                        fragTrans.commit()
                    }
                }
            }
            7 -> {
                // Kind 7 forwards the show's post id and link to the ShowsAdapter listener. Kind
                // 11 below does exactly the same.
                val listener = (owner as ShowsAdapter).listener
                if (listener != null) {
                    val rawPost = (item as HomeProgramsPost).rawPost
                    val link = rawPost.link
                    listener.openShowPage(
                        rawPost.id,
                        link
                    )
                }
            }
            8 -> {
                // Kind 8 opens a CategoryFragment for the program's latest clips term. The name
                // argument is the category name of the ChannelProgramFragment, not a name taken
                // from the response.
                val channelProgramFragment =
                    (owner as ProgramAdapter).secondaryListener as ChannelProgramFragment?
                if (channelProgramFragment != null) {
                    val response = item as GetProgramDetailsResponse
                    // activity is null while the fragment is detached from its activity. In that
                    // case no transaction is built and the click has no effect.
                    val activity2 = channelProgramFragment.activity
                    val latestClipsTermId = response.latestClipsTermId.toInt()
                    val categoryName = channelProgramFragment.categoryName
                    if (activity2 != null) {
                        val bundle5 = Bundle()
                        bundle5.putInt("extra_category_id", latestClipsTermId)
                        bundle5.putString("extra_name", categoryName)
                        val fragmentManager2 = activity2.supportFragmentManager
                        val fragTrans = fragmentManager2.beginTransaction()
                        fragTrans.setReorderingAllowed(true)
                        fragTrans.add(
                            2131362450,
                            CategoryFragment::class.java,
                            bundle5,
                            "CategoryFragment"
                        )
                        fragTrans.addToBackStack("CategoryFragment")
                        fragTrans.commit()
                    }
                }
            }
            9 -> {
                // Kind 9 opens a ChannelProgramFragment for a program item, using the item's id
                // and title. It is tagged and put on the back stack as "ProgramDetailFragment".
                val programsListFragment =
                    (owner as HomeProgramsAdapter).listener as ProgramsListFragment?
                if (programsListFragment != null) {
                    val programViewItem = item as ProgramViewItem
                    val activity = programsListFragment.activity
                    val categoryId = programViewItem.id.toInt()
                    val categoryName = programViewItem.title
                    if (activity != null) {
                        val fragmentManager = activity.supportFragmentManager
                        if (fragmentManager != null) {
                            val fragTrans = fragmentManager.beginTransaction()
                            fragTrans.setReorderingAllowed(true)
                            val bundle = Bundle()
                            bundle.putInt("extra_category_id", categoryId)
                            bundle.putString("extra_name", categoryName)
                            fragTrans.add(
                                2131362450,
                                ChannelProgramFragment::class.java,
                                bundle,
                                "ProgramDetailFragment"
                            )
                            fragTrans.addToBackStack("ProgramDetailFragment")
                            fragTrans.commit()
                        }
                    }
                }
            }
            10 -> {
                // Kind 10 follows a section's more link. A compact SectionAdapter opens a
                // ChannelProgramFragment, any other opens a CategoryFragment. Both use the section
                // title as the name.
                val sectionAdapter = owner as SectionAdapter
                val listener3 = sectionAdapter.listener
                if (listener3 != null) {
                    val section = item as HomeProgramsSection
                    val title = section.title
                    val moreLink = section.moreLink
                    if (sectionAdapter.isCompact) {
                        val activity = listener3.activity
                        // A missing more link id becomes 0. For example, a section whose
                        // moreLink.id is null opens its fragment with extra_category_id 0.
                        val categoryId = moreLink.id ?: 0
                        if (activity != null) {
                            val manager = activity.supportFragmentManager
                            if (manager != null) {
                                val fragTrans = manager.beginTransaction()
                                fragTrans.setReorderingAllowed(true)
                                val bundle = Bundle()
                                bundle.putInt("extra_category_id", categoryId)
                                bundle.putString("extra_name", title)
                                fragTrans.add(
                                    2131362450,
                                    ChannelProgramFragment::class.java,
                                    bundle,
                                    "ProgramDetailFragment"
                                )
                                fragTrans.addToBackStack("ProgramDetailFragment")
                                fragTrans.commit()
                            }
                        }
                    } else {
                        val activity = listener3.activity
                        val categoryId = moreLink.id ?: 0
                        if (activity != null) {
                            val bundle = Bundle()
                            bundle.putInt("extra_category_id", categoryId)
                            bundle.putString("extra_name", title)
                            val manager = activity.supportFragmentManager
                            val fragTrans = manager.beginTransaction()
                            fragTrans.setReorderingAllowed(true)
                            fragTrans.add(
                                2131362450,
                                CategoryFragment::class.java,
                                bundle,
                                "CategoryFragment"
                            )
                            fragTrans.addToBackStack("CategoryFragment")
                            fragTrans.commit()
                        }
                    }
                }
            }
            11 -> {
                // Kind 11 repeats kind 7: the ShowsAdapter listener receives the show's post id
                // and link.
                val listener4 = (owner as ShowsAdapter).listener
                if (listener4 != null) {
                    val rawPost2 = (item as HomeProgramsPost).rawPost
                    val link2 = rawPost2.link
                    listener4.openShowPage(
                        rawPost2.id,
                        link2
                    )
                }
            }

            12 -> {
                // Kind 12 routes a home news post to the HomeCategoriesFragment set as the
                // PostListAdapter listener. The owner is the post and the item is the adapter, the
                // reverse of the other kinds. Every call goes through a null check on the
                // listener.
                val homeNewsPost = owner as HomeNewsPost
                val booleanValue = homeNewsPost.rawPost.isLive
                val postListAdapter = item as PostListAdapter
                val rawPost = homeNewsPost.rawPost
                if (booleanValue) {
                    val equal = rawPost.type == "article"
                    val aLink = rawPost.link
                    val aId = rawPost.id
                    // For a live article the id picks the action. Id 42 opens the post itself; id
                    // 0 or below opens its link as a web page instead.
                    if (equal) {
                        if (aId > 0L) {
                            val listener = postListAdapter.listener
                            if (listener != null) {
                                (listener as HomeCategoriesFragment).onPostClick(rawPost)
                            }
                        } else {
                            val listener = postListAdapter.listener
                            if (listener != null) {
                                (listener as HomeCategoriesFragment).openWebPage(aLink)
                            }
                        }
                    } else {
                        val type = rawPost.type
                        // For a live category, a non-empty web view URL in the external code wins.
                        // Otherwise a positive id opens the category with an empty name, and an id
                        // of 0 or below does nothing.
                        if (type == "category") {
                            val externalCode = rawPost.externalCode
                            if (externalCode != null) {
                                val webView = externalCode.webView
                                if (webView != null && webView.length > 0) {
                                    val listener = postListAdapter.listener
                                    if (listener != null) {
                                        (listener as HomeCategoriesFragment).openWebPage(webView)
                                    }
                                    // Returning here skips the id-based category fallback below,
                                    // even when the listener was null and nothing was opened.
                                    return
                                }
                            }
                            if (aId > 0L) {
                                val listener = postListAdapter.listener
                                if (listener != null) {
                                    (listener as HomeCategoriesFragment).openCategory(aId.toInt(), "")
                                }
                            }
                        } else if (type == "page") {
                            val listener = postListAdapter.listener
                            if (listener != null) {
                                (listener as HomeCategoriesFragment).openWebPage(aLink)
                            }
                        }
                    }
                } else if (rawPost.isPost) {
                    val listener = postListAdapter.listener
                    if (listener != null) {
                        (listener as HomeCategoriesFragment).onPostClick(rawPost)
                    }
                } else {
                    val listener = postListAdapter.listener
                    if (listener != null) {
                        val categoryId2 = rawPost.id.toInt()
                        (listener as HomeCategoriesFragment).openCategory(categoryId2, "")
                    }
                }
            }
            13 -> {
                // Kind 13 opens the section's more-link category under the section title. A null
                // id becomes 0, as in kind 10.
                val postClickListener = (owner as HomeNewsSectionViewHolder).postClickListener
                if (postClickListener != null) {
                    val section = item as HomeNewsSection
                    val categoryId = section.moreLink.id ?: 0
                    val title = section.title
                    (postClickListener as HomeCategoriesFragment).openCategory(categoryId, title)
                }
            }
            14 -> {
                // Kind 14 closes the search screen. It hides the soft keyboard using the clicked
                // view's window, then pops the parent fragment manager's back stack.
                val hostFragment = owner as SearchFragment
                val view2 = item as View
                val inputMethodManager =
                    view2.getContext().getSystemService("input_method") as InputMethodManager
                // The flags value 0 sets no hide options. The keyboard is hidden before the pop,
                // while the clicked view is still in the window that supplies the token.
                inputMethodManager.hideSoftInputFromWindow(view2.windowToken, 0)
                hostFragment.parentFragmentManager.popBackStack()
            }
        }
    }

}
