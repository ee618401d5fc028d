/*
 * Shows the signed-in user's notification entities in a RecyclerView with pull-to-refresh, a
 * back-navigating toolbar and an action mode for marking selected items read. Data flows one way:
 * the activity-scoped NotificationViewModel pushes pages through displayedItems into a copied list
 * handed to the adapter, while isLoading drives the refresh spinner. Selection lives in
 * selectedIds, which toggleSelection edits in place and shares with adapter.extra, and
 * onDestroyActionMode resets both. onViewCreated must run before any adapter use, since the views
 * and adapter are lateinit and assigned there.
 */
package app.alerts

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.category.PaginationScrollListener
import app.db.MultiHelper
import app.article.FunctionObserver
import app.article.MenuHandler
import app.account.SettingsViewModel
import app.alerts.CardAdapter as OtListAdapter
import com.bumptech.glide.Glide
import com.lorlevex.news.R
import com.lorlevex.news.db.entities.NotificationEntity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class NotificationFragment : Fragment(), ActionMode.Callback {

    // Fields
    val viewModel: NotificationViewModel by activityViewModels()
    /**
     * Assigned only in onViewCreated, so reading these earlier, or after it returned early, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: OtListAdapter
    private lateinit var refreshLayout: SwipeRefreshLayout
    private var emptyGroup: Group? = null
    var actionMode: ActionMode? = null
    var actionModeActive = false
    /**
     * After toggleSelection this list is the same object as adapter.extra, so in-place add and
     * remove reach the adapter without reassignment.
     */
    var selectedIds: MutableList<Long> = mutableListOf()
    /**
     * Replaced with a fresh copy on each emission, so the adapter never holds the LiveData's own
     * list.
     */
    private var notifications: ArrayList<NotificationEntity> = arrayListOf()
    private lateinit var frameLayout: FrameLayout
    private var twoPane = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Wrapping the inflated layout in a plain frame lets onConfigurationChanged swap its
        // content without replacing the fragment's root view.
        frameLayout = FrameLayout(requireContext()) // Root frame layout
        val view = inflater.inflate(R.layout.activity_alerts, container, false)

        twoPane = resources.getBoolean(R.bool.two_pane)

        frameLayout.addView(view)

        return frameLayout
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // In two-pane mode the layout is inflated again for the new configuration
        if (twoPane) {
            val hostActivity = activity
            if (hostActivity != null) {
                // Drops the old content, inflates it again for the new configuration and reruns
                // onViewCreated against the frame; that rerun also registers observers again and
                // calls loadMore, growing the page by another 50.
                frameLayout.removeAllViews()
                val inflater = hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val view = inflater.inflate(R.layout.activity_alerts, frameLayout, false)
                frameLayout.addView(view)
                onViewCreated(frameLayout, null)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A detached fragment skips all setup, leaving the lateinit fields unset.
        if (activity == null) return
        recyclerView = view.findViewById(R.id.recycler)
        emptyGroup = view.findViewById(R.id.group)
        refreshLayout = view.findViewById(R.id.swipe_container)

        view.findViewById<TextView>(R.id.custom_empty_text).apply {
            setText(R.string.no_notifications)
        }

        // Toolbar
        view.findViewById<Toolbar>(R.id.overlay_toolbar).apply {
            setNavigationIcon(R.drawable.ic_arrow_back)
            setNavigationOnClickListener { parentFragmentManager.popBackStack() }
            addMenuProvider(MenuHandler(this@NotificationFragment, 2))
        }

        activity?.let { hostActivity ->
            // RecyclerView Setup
            val layoutManager = LinearLayoutManager(context)
            with(recyclerView) {
                setLayoutManager(layoutManager)
                this@NotificationFragment.adapter = OtListAdapter(
                    hostActivity, notifications, Glide.with(this@NotificationFragment), this@NotificationFragment
                )
                // Inside with(recyclerView) the bare adapter is the RecyclerView property, so this
                // wires it to the fragment's adapter created just above.
                adapter = this@NotificationFragment.adapter
                addOnScrollListener(PaginationScrollListener(5, layoutManager, this@NotificationFragment))
                addOnItemTouchListener(RecyclerTouchListener(hostActivity, this, MultiHelper(7, this@NotificationFragment, hostActivity)))
            }
        }


        // Each emission copies the list, swaps it into the adapter and redraws every row.
        viewModel.displayedItems.observe(viewLifecycleOwner, FunctionObserver({ newList ->
            notifications = ArrayList(newList)
            adapter.data = notifications
            adapter.notifyDataSetChanged()
        }, 15))

        viewModel.isLoading.observe(viewLifecycleOwner, FunctionObserver({ isLoading ->
            refreshLayout.isRefreshing = isLoading
        }, 15))

        // pageSize starts at 0, so this first call makes the limit 50 and switchMap loads that
        // many; a second call would ask for 100.
        viewModel.loadMore() // Initial load


        // SwipeRefreshLayout shows its spinner on swipe; only the isLoading observer above turns
        // it off.
        refreshLayout.setOnRefreshListener {
            viewModel.notificationRepository.refreshNotifications()
        }

        // LiveData hands a new observer its latest value, so if an account state is already set
        // this refresh also runs as soon as the view is created.
        activityViewModels<SettingsViewModel>()
            .value
            .accountState
            .observe(viewLifecycleOwner, FunctionObserver({
                viewModel.notificationRepository.refreshNotifications()
            }, 15))
    }


    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        // Not implemented
        return false
    }

    /**
     * Returning true lets the action mode start; false would cancel it.
     */
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        val inflater = mode.menuInflater
        inflater.inflate(R.menu.menu_notifications, menu)
        return true
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        // The ids are read before finish, because finishing triggers onDestroyActionMode, which
        // replaces selectedIds with an empty list.
        return if (item.itemId == R.id.action_mark_read) {
            viewModel.notificationRepository.markRead(selectedIds)
            actionMode?.finish()
            true
        } else {
            false
        }
    }


    override fun onDestroyActionMode(mode: ActionMode) {
        actionMode = null
        actionModeActive = false
        selectedIds = mutableListOf()
        // Gives the adapter its own empty list, so no highlights remain after the full redraw.
        adapter.extra = mutableListOf<Long>()
        adapter.notifyDataSetChanged()
    }



    override fun onResume() {
        super.onResume()
        viewModel.notificationRepository.refreshNotifications()
    }

    /**
     * Toggles the selected state of an item while the action mode is active.
     *
     * @param fragment The NotificationFragment instance.
     * @param position The position of the item in the list.
     */
    fun toggleSelection(fragment: NotificationFragment, position: Int) {
        // Works on the fragment passed in, not on this. A position outside the data, such as -1,
        // or a non-NotificationEntity item gives null and nothing changes.
        val currentAdapter = fragment.adapter

        // Check if the position is within bounds and get the item
        val entity = if (position >= 0 && position < (currentAdapter.data as List<*>).size)
            (currentAdapter.data as List<*>)[position] as? NotificationEntity else null

        if (entity != null && fragment.actionMode != null) {
            // Toggle item selection
            fragment.selectedIds.let {
                // Example: selectedIds [4, 9] and tapping id 9 leaves [4] with title "1"; tapping
                // 4 then empties it and finishes the mode.
                if (it.contains(entity.id)) {
                    it.remove(entity.id)
                } else {
                    it.add(entity.id)
                }
            }

            // Finish action mode if no items are selected
            if (fragment.selectedIds.isNotEmpty()) {
                fragment.actionMode?.title = fragment.selectedIds.size.toString()
            } else {
                fragment.actionMode?.title = ""
                // Finishing runs onDestroyActionMode, so the extra assignment below hands the
                // adapter the fresh empty list.
                fragment.actionMode?.finish()
            }

            // Update adapter lists and notify changes
            currentAdapter.extra = fragment.selectedIds
            currentAdapter.notifyDataSetChanged()
        }
    }


}
