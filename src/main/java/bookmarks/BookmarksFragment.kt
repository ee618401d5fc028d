/*
 * Shows the saved-articles list and also does its own Hilt component setup. It wraps its context
 * once, creates the component manager lazily under a lock, and injects once on attach.
 * onCreateView puts the real layout inside a FrameLayout so that onConfigurationChanged can swap
 * in a fresh copy and run onViewCreated again. onViewCreated sets up the toolbar and adapter, then
 * observes the view model's bookmarks to switch between the list and the empty state. Any snackbar
 * shown by a row listener is dismissed on pause.
 */
package bookmarks

import app.account.FunctionObserver
import app.account.ViewModelStoreLambda
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.lorlevex.news.R
import dagger.hilt.android.flags.FragmentGetContextFix as ContextUtils
import android.content.ContextWrapper as ComponentContextWrapper
import dagger.hilt.android.internal.managers.FragmentComponentManager as ComponentManager
import androidx.fragment.app.viewModels
import dagger.hilt.internal.GeneratedComponentManager as GeneratedComponentOwner
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories as ViewModelFactoryHelper
import androidx.appcompat.app.AppCompatActivity as ToolbarActivity
import dagger.hilt.internal.Preconditions

class BookmarksFragment : Fragment(), GeneratedComponentOwner<Any> {
    /**
     * Wrapper around the host context, created once by initComponentManager and returned by
     * getContext.
     */
    var componentManager: ComponentContextWrapper? = null

    /**
     * Read from the host context together with the wrapper. When true, getContext skips its null
     * check after detach.
     */
    var disableGetContextFallback = false

    /**
     * Lock for the double-checked creation in generatedComponent.
     */
    val componentLock = Any()

    /**
     * Volatile so a thread that sees it non-null without the lock also sees the fully assigned
     * manager.
     */
    @Volatile
    var generatedComponentManager: ComponentManager? = null
    /**
     * Both onAttach overloads can run for one attach, so this flag keeps injection to a single
     * time.
     */
    var injected = false
    lateinit var emptyStateGroup: Group

    lateinit var recyclerView: RecyclerView
    var adapter: BookmarkAdapter? = null
    lateinit var rootLayout: ConstraintLayout

    // the view model is resolved lazily with this fragment as its owner
    val viewModel: Lazy<BookmarksViewModel> = viewModels()

    lateinit var frameLayout: FrameLayout
    /**
     * Read from resources in onCreateView. Only when it is true does a configuration change
     * rebuild the layout.
     */
    var useSideLayout = false

    var snackbar: Snackbar? = null

    /**
     * Requires super.getContext() to be non-null, or the !! throws. Only the first call creates
     * the wrapper, and later calls keep it.
     */
    fun initComponentManager() {
        if (componentManager == null) {
            componentManager =
                ComponentManager.createContextWrapper(super.getContext()!!, this)
            disableGetContextFallback =
                ContextUtils.isFragmentGetContextFixDisabled(super.getContext()!!)
        }
    }

    /**
     * Returns null when the fragment has no host context and the fallback flag is false. Otherwise
     * it returns the wrapper, which stays the existing one after a detach.
     */
    override fun getContext(): Context? {
        if (super.getContext() == null && !disableGetContextFallback) {
            return null
        }
        initComponentManager()
        return componentManager
    }

    /**
     * Fails when a wrapper already exists for a different activity, so the fragment cannot be
     * re-attached to a new activity and keep its old context.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val contextWrapper = componentManager
        Preconditions.checkState(
            contextWrapper == null || ComponentManager.findActivity(contextWrapper) === activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        initComponentManager()
        // inject only once
        if (!injected) {
            // The flag is set before the cast. If the component is not a
            // BookmarksFragmentInjector, the cast throws ClassCastException.
            injected = true
            ((generatedComponent() as BookmarksFragmentInjector)).javaClass
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initComponentManager()
        // inject only once
        if (!injected) {
            injected = true
            ((generatedComponent() as BookmarksFragmentInjector)).javaClass
        }
    }

    /**
     * Hilt's helper wraps the default factory, and the viewModels() delegate resolves
     * BookmarksViewModel through it.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = ViewModelFactoryHelper.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    /**
     * The inflater is cloned with a component context wrapper, so views inflated through it see
     * the fragment's component context.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        val cloneInContext = inflater.cloneInContext(
            ComponentManager.createContextWrapper(
                inflater,
                this
            )
        )
        return cloneInContext
    }

    /**
     * The check, lock and second check mean concurrent first calls still create only one manager.
     */
    override fun generatedComponent(): Any {
        if (generatedComponentManager == null) {
            synchronized(componentLock) {
                if (generatedComponentManager == null) {
                    generatedComponentManager =
                        ComponentManager(this)
                }
            }
        }
        return generatedComponentManager!!.generatedComponent()
    }

    /**
     * Dismissing here keeps an undo snackbar from staying on screen after the fragment is paused.
     */
    override fun onPause() {
        super.onPause()
        snackbar?.dismiss()
    }

    /**
     * Removes the old layout, inflates a fresh one into the same FrameLayout and runs
     * onViewCreated again. That rebinds the toolbar, creates a new adapter and registers an
     * observer, which LiveData gives its latest list.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (useSideLayout) {
            val activity = activity
            if (activity != null) {
                frameLayout.removeAllViews()
                val inflater =
                    activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val view = inflater.inflate(R.layout.fragment_bookmarks_folio, frameLayout, false)
                frameLayout.addView(view)
                onViewCreated(frameLayout, null)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The FrameLayout is what this method returns, so the layout inside it can be replaced
        // without recreating the fragment.
        frameLayout = FrameLayout(requireContext())

        val root = inflater.inflate(R.layout.fragment_bookmarks_folio, container, false)

        // Read per inflation, so a resource qualifier can give different values for different
        // configurations.
        useSideLayout = resources.getBoolean(R.bool.use_side_layout)

        frameLayout.addView(root)

        return frameLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = view.findViewById<Toolbar>(R.id.my_toolbar)
        val activity = getActivity()
        if (activity is ToolbarActivity) {
            activity.setSupportActionBar(toolbar)
            val actionBar = activity.supportActionBar
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true)
                actionBar.show()
            }
        }

        val titleTextView = view.findViewById<TextView>(R.id.title)
        titleTextView.setText(R.string.bottom_nav_label_saved)

        // BookmarkItemListener anchors its snackbar on this layout.
        rootLayout = view.findViewById(R.id.root_constraint_layout)

        recyclerView = view.findViewById(R.id.recyclerView)
        emptyStateGroup = view.findViewById(R.id.emptyState)

        recyclerView.setLayoutManager(
            androidx.recyclerview.widget.LinearLayoutManager(
                view.context
            )
        )

        // The adapter holds this fragment so its listeners can reach the view model, snackbar and
        // activity. Glide.with(this) ties image loads to this fragment's lifecycle.
        adapter = BookmarkAdapter(
            view.context, this,
            com.bumptech.glide.Glide.with(this)
        )
        // The observer is bound to viewLifecycleOwner, so it stops receiving lists when the view
        // is destroyed.
        recyclerView.setAdapter(adapter)
        (viewModel.value as BookmarksViewModel).bookmarks.observe(viewLifecycleOwner, FunctionObserver(
            {
                // show bookmarks in recycler view
                val bookmarkList = it
                // A null list is ignored. An empty list hides the recycler and shows the empty
                // state without submitting, so the adapter keeps its previous rows.
                if (bookmarkList != null) {
                    if (bookmarkList.isEmpty()) {
                        recyclerView.visibility = View.GONE
                        emptyStateGroup.visibility = View.VISIBLE
                    } else {
                        emptyStateGroup.visibility = View.GONE
                        recyclerView.visibility = View.VISIBLE
                        // submitList compares the new list with the current one using the
                        // adapter's DIFF_CALLBACK and updates only the rows that changed.
                        adapter!!.submitList(bookmarkList)
                    }
                }
            },
            0
        ))


    }
}
