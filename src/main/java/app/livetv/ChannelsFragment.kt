package app.livetv

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import app.account.FunctionObserver
import app.callbacks.TaggedCallback
import app.category2.HomeTabListener
import app.category2.PlaybackListener
import app.dispatch.CommonUtils
import app.lifecycle.MediatorDataObserver
import java.lang.ref.WeakReference

class ChannelsFragment : Fragment(), PlaybackListener, y7.b_2 {

  @Volatile
  private var componentManager: w7.f_2? = null

  private val lock = Any()

  private var injectionDone = false

  val viewModel: HomeTvViewModel by createViewModelLazy(
    HomeTvViewModel::class,
    storeProducer = { requireActivity().getViewModelStore() },
    factoryProducer = { requireActivity().getDefaultViewModelProviderFactory() },
    extrasProducer = { requireActivity().getDefaultViewModelCreationExtras() }
  )

  private var contextWrapper: w7.j? = null

  private var injected = false

  /**
   * The wrapper is built once and kept; injected is read from the same base context at that
   * moment.
   */
  private fun initContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = w7.j(super.getContext(), this)
      injected = j2.e_2.u(super.getContext())
    }
  }

  var currentPage: ChannelVideoFragment? = null
  private var visibleToUser = false

  lateinit var tabLayout: com.google.android.material.tabs.TabLayout
  lateinit var viewPager: androidx.viewpager2.widget.ViewPager2
  lateinit var progressBar: android.widget.ProgressBar
  lateinit var refreshLayout: androidx.swiperefreshlayout.widget.SwipeRefreshLayout
  var adapter: ChannelPagerAdapter? = null

  /**
   * Double-checked locking on a volatile field, so the component manager is built at most once and
   * other threads see it fully built.
   */
  override fun e(): Any {
    if (componentManager == null) {
      synchronized(lock) {
        if (componentManager == null) {
          componentManager = w7.f_2(this)
        }
      }
    }
    return componentManager!!.e()
  }

  override fun onChildAttached(vh: app.ui.clicks.VideoViewHolder) {
    CommonUtils.validateHolder(vh)
  }

  /**
   * Before attach there is no base context, so this returns null unless injected is already set.
   */
  override fun getContext(): android.content.Context? {
    if (super.getContext() == null && !injected) {
      return null
    }
    initContextWrapper()
    return contextWrapper as android.content.Context?
  }

  override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory {
    return H4.b_2.q(this, super.getDefaultViewModelProviderFactory())
  }

  override fun onChildDetached(lm: androidx.recyclerview.widget.RecyclerView.ViewHolder) {
    CommonUtils.validateViewHolder(lm)
  }

  override fun onAttach(context: android.content.Context) {
    super.onAttach(context)
    initContextWrapper()
    // Both onAttach overloads reach here; the flag makes the injector cast run only once.
    if (!injectionDone) {
      injectionDone = true
      // The component only has to be this fragment's injector
      e() as ChannelsFragment_GeneratedInjector
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    group: ViewGroup?,
    inBundle: Bundle?
  ): View {
    // attachToRoot stays false because the fragment manager adds the view to the container itself.
    return inflater.inflate(R.layout.fragment_channels, group, false)
  }

  override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
    val delegate = super.onGetLayoutInflater(savedInstanceState)
    return delegate.cloneInContext(w7.j(delegate, this))
  }

  override fun isMostlyVisible(): Boolean {
    val host = activity
    val activeChild = host?.supportFragmentManager?.findFragmentById(R.id.popups)
    // Playback may start only while the popups container is empty and this fragment is marked
    // visible.
    return activeChild == null && visibleToUser
  }

  override fun onResume() {
    super.onResume()
    val vm = viewModel
    // Refresh at most once a day
    if (System.currentTimeMillis() > HomeTvViewModel.lastRequestTime + 86400000L) {
      vm.refreshChannels()
    }
    // The old timer is cancelled first, so repeated resumes leave one pending task, due 24 hours
    // later.
    vm.timer.cancel()
    val newTimer = java.util.Timer()
    newTimer.schedule(app.livetv.ScheduledTask(vm, 0), 86400000L)
    vm.timer = newTimer
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    viewPager = view.findViewById(R.id.viewpager)
    tabLayout = view.findViewById(R.id.tabs)
    progressBar = view.findViewById(R.id.progress)
    refreshLayout = view.findViewById(R.id.refresh)

    val pagerAdapter = ChannelPagerAdapter(this)
    viewPager.adapter = pagerAdapter

    // Checked once against the fresh adapter; later page changes do not re-run it.
    tabLayout.visibility = if (pagerAdapter.pages.size > 1) View.VISIBLE else View.GONE

    // Attach the mediator that keeps tabs and pages in sync
    val mediator = E0.k_2(
      tabLayout,
      viewPager,
      TaggedCallback(pagerAdapter, 18)
    )
    // The mediator may be attached only once, and only after the pager has an adapter.
    if (mediator.a) {
      throw IllegalStateException("TabLayoutMediator is already attached")
    }
    val attachedAdapter = viewPager.adapter
    mediator.e = attachedAdapter
    if (attachedAdapter == null) {
      throw IllegalStateException("TabLayoutMediator attached before ViewPager2 has an adapter")
    }
    mediator.a = true
    val pageCallback = z5.j(tabLayout)
    (viewPager.c.b as ArrayList<Any?>).add(pageCallback)
    tabLayout.a(HomeTabListener(viewPager, 2))
    val dataObserver = MediatorDataObserver(mediator, 3)
    attachedAdapter.registerAdapterDataObserver(dataObserver)
    mediator.i()
    tabLayout.m(viewPager.currentItem, 0.0f, true, true, true)

    tabLayout.a(PageTabListener(this, pagerAdapter))
    adapter = pagerAdapter

    val onState = fun(state: UIState) {
      // A failed result leaves both the pages and the spinner as they were.
      if (!state.result.isSuccess) {
        return
      }
      val data = state.result.data
      // Null or empty data hides the spinner but keeps the previous pages.
      if (data.isNullOrEmpty()) {
        progressBar.visibility = View.GONE
        return
      }
      progressBar.visibility = View.GONE
      // The whole list is replaced, so the adapter is told that all of its data changed.
      adapter!!.pages.clear()
      adapter!!.pages.addAll(data)
      adapter!!.notifyDataSetChanged()
    }
    viewModel.uiLiveData.observe(viewLifecycleOwner, FunctionObserver(onState, 0))

    viewModel.refreshChannels()

    refreshLayout.setOnRefreshListener(TaggedCallback(this, 19))
  }

  override fun canPlayPost(post: app.detail.Post, isPlaying: Boolean): Boolean {
    return false
  }

  override fun onPlayerAttached(playerView: androidx.media3.ui.PlayerView) {
  }

  override fun setVisibleToUser(visible: Boolean) {
    visibleToUser = visible
  }

  override fun startPlayback() {
    visibleToUser = true
    // Until a tab sets currentPage, the first page is used; if its reference was collected,
    // nothing happens.
    if (currentPage == null) {
      val ref = adapter?.fragmentRefs?.get(0) as WeakReference<Fragment>?
      currentPage = ref?.get() as ChannelVideoFragment?
    }
    currentPage?.startPlayback()
  }

  override fun stopPlayback() {
    visibleToUser = false
    if (currentPage == null) {
      val ref = adapter?.fragmentRefs?.get(0) as WeakReference<Fragment>?
      currentPage = ref?.get() as ChannelVideoFragment?
    }
    currentPage?.stopPlayback()
  }

  override fun onAttach(activity: android.app.Activity) {
    super.onAttach(activity)
    val wrapper = contextWrapper
    // Re-attaching is allowed only to the same activity the wrapper was built on.
    S1.a_2.f(
      wrapper == null || w7.f_2.b(wrapper) === activity,
      "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
    )
    initContextWrapper()
    if (!injectionDone) {
      injectionDone = true
      // The component only has to be this fragment's injector
      e() as ChannelsFragment_GeneratedInjector
    }
  }
}
