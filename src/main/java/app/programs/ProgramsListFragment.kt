/*
 * Shows the programs in a grid with pull-to-refresh. The view model comes from the application's
 * factory. onViewCreated sets up the toolbar, adapter and grid, observes the state, posts
 * LoadingState and then runs loadPrograms on the IO dispatcher. Only Success states reach the
 * adapter, and openProgram stacks the detail fragment over this one.
 */
package app.programs

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.account.FunctionObserver
import app.article.SpanSizeProvider
import app.callbacks.TaggedCallback
import app.detail.ContentItem
import app.remote.LoadingState
import app.remote.Success
import com.lorlevex.news.R
import com.bumptech.glide.Glide
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@AndroidEntryPoint
class ProgramsListFragment : Fragment() {

    private lateinit var programsAdapter: HomeProgramsAdapter
    var programs: List<ContentItem> = emptyList()

    lateinit var progressBar: ProgressBar
    lateinit var recyclerView: RecyclerView
    lateinit var refreshLayout: SwipeRefreshLayout

    val viewModel by viewModels<ProgramsViewModel>()

    // Built by the app's component, like the other pages' view models.
    override val defaultViewModelProviderFactory: androidx.lifecycle.ViewModelProvider.Factory
        get() = (requireActivity().application as app.core.BaseApplication).viewModelFactory(super.defaultViewModelProviderFactory)

    /**
     * The span count resource may differ in the new configuration, so a fresh GridLayoutManager is
     * built, set up the same way as in onViewCreated.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val list = recyclerView

        val spanCount = resources.getInteger(R.integer.articles_span_count)
        val grid = GridLayoutManager(context, spanCount)
        grid.setSpanSizeLookup(SpanSizeProvider(this, 1))

        list.layoutManager = grid
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(2131558580, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)

        val activity = activity
        // The toolbar becomes the action bar only when the host is an AppCompatActivity.
        if (activity is AppCompatActivity) {
            activity.setSupportActionBar(toolbar)
            activity.supportActionBar?.let { actionBar ->
                actionBar.setDisplayHomeAsUpEnabled(true)
                actionBar.setDisplayShowHomeEnabled(true)
            }
        }

        view.findViewById<TextView>(R.id.title).setText(R.string.title_programs)

        progressBar = view.findViewById(R.id.progress_idc)
        // Glide is scoped to this fragment, so its requests follow the fragment's lifecycle.
        val adapter = HomeProgramsAdapter(Glide.with(this), this)
        programsAdapter = adapter

        val list = view.findViewById<RecyclerView>(R.id.list)
        list.setHasFixedSize(true)

        val spanCount = resources.getInteger(R.integer.articles_span_count)
        val grid = GridLayoutManager(context, spanCount)
        grid.setSpanSizeLookup(SpanSizeProvider(this, 1))

        list.layoutManager = grid
        list.adapter = adapter
        recyclerView = list

        val swipe = view.findViewById<SwipeRefreshLayout>(R.id.pull_to_refresh)
        refreshLayout = swipe
        swipe.setOnRefreshListener(TaggedCallback(this, 9))

        val vm = viewModel

        // Tied to the view's lifecycle. States other than Success leave the list unchanged.
        vm.state.observe(
            viewLifecycleOwner,
            FunctionObserver({ state -> if (state is Success) { programs = state.data; programsAdapter.submitList(state.data) } })
        )

        // Set on the main thread before the background load starts, so observers see loading
        // first.
        vm.stateLiveData.setValue(LoadingState)

        // The load runs in the view model's scope, so it outlives this view but stops when the
        // view model is cleared.
        vm.viewModelScope.launch(Dispatchers.IO) {
            vm.loadPrograms()
        }
    }

    /**
     * Opens the program's detail screen, ChannelProgramFragment, as the other program links do.
     */
    fun openProgram(item: ProgramViewItem) {
        val bundle = Bundle()
        // The Long id is narrowed with toInt for the bundle.
        bundle.putInt("extra_category_id", item.id.toInt())
        bundle.putString("extra_name", item.title)
        // add keeps this list under the detail screen, and the back stack entry lets Back remove
        // that screen.
        parentFragmentManager.beginTransaction().setReorderingAllowed(true)
            .add(2131362450, ChannelProgramFragment::class.java, bundle, "ProgramDetailFragment")
            .addToBackStack("ProgramDetailFragment").commit()
    }
}
