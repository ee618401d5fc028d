/*
 * Shows live TV channels as a tabbed ViewPager2 with one ChannelVideoFragment per channel, fed by
 * the activity-scoped HomeTvViewModel through uiLiveData. When a successful result with a
 * non-empty list arrives, the adapter's pages are replaced and the tabs are shown only for more
 * than one channel. Play and stop requests go to currentPage, which the tab listener sets; before
 * any tab is selected, the page at position 0 is used, reached through the adapter's weak
 * references. Each resume swaps the view model's Timer for a new one that runs a ScheduledTask
 * refresh after a day.
 */
package app.livetv

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import app.article.FunctionObserver
import app.callbacks.TaggedCallback
import app.category2.PlaybackListener
import app.dispatch.CommonUtils
import app.remote.Success
import com.google.android.material.tabs.TabLayoutMediator
import com.lorlevex.news.R
import com.lorlevex.news.server.response.ntd.RawTVChannel
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.Preconditions
import androidx.viewpager2.adapter.FragmentStateAdapter
import java.lang.ref.WeakReference
import java.util.TimerTask
import androidx.media3.common.C
import androidx.media3.common.util.Util
import com.alsavio.custom.SimplePlayerView

class ChannelsFragment : Fragment(), PlaybackListener, GeneratedComponentManager<Any> {

  /**
   * Volatile lets the unlocked null check in generatedComponent see a manager that another thread
   * created inside the lock.
   */
  @Volatile
  private var componentManager: FragmentComponentManager? = null

  private val lock = Any()

  /**
   * Shared by both onAttach overloads, so the component cast runs only once, whichever of them is
   * called first.
   */
  private var injectionDone = false

  /**
   * Built from the activity's store and factory, so any other fragment of the same activity that
   * asks for HomeTvViewModel this way gets the same instance and sees the same uiLiveData and
   * timer.
   */
  val viewModel: HomeTvViewModel by createViewModelLazy(
    HomeTvViewModel::class,
    storeProducer = { requireActivity().viewModelStore },
    factoryProducer = { requireActivity().defaultViewModelProviderFactory },
    extrasProducer = { requireActivity().defaultViewModelCreationExtras }
  )

  private var contextWrapper: android.content.ContextWrapper? = null

  /**
   * Set in initContextWrapper from FragmentGetContextFix. When the base context is null,
   * getContext returns null only while this is false.
   */
  private var injected = false

  /**
   * Runs its body only while contextWrapper is null, so calls after the first, from getContext or
   * either onAttach, leave the wrapper unchanged.
   */
  private fun initContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext()!!, this)
      injected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext()!!)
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
   * Double-checked locking creates the manager at most once, even when several threads ask at the
   * same time.
   */
  override fun generatedComponent(): Any {
    if (componentManager == null) {
      synchronized(lock) {
        if (componentManager == null) {
          componentManager = FragmentComponentManager(this)
        }
      }
    }
    return componentManager!!.generatedComponent()
  }

  override fun onChildAttached(vh: app.ui.clicks.VideoViewHolder) {
    CommonUtils.validateHolder(vh)
  }

  /**
   * Callers get the Hilt context wrapper rather than the raw host context, once a base context
   * exists.
   */
  override fun getContext(): android.content.Context? {
    if (super.getContext() == null && !injected) {
      return null
    }
    initContextWrapper()
    return contextWrapper as android.content.Context?
  }

  override val defaultViewModelProviderFactory: ViewModelProvider.Factory
    get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

  override fun onVideoClicked(lm: androidx.recyclerview.widget.RecyclerView.ViewHolder) {
    CommonUtils.validateViewHolder(lm)
  }

  override fun onAttach(context: android.content.Context) {
    super.onAttach(context)
    initContextWrapper()
    if (!injectionDone) {
      injectionDone = true
      // The component only has to be this fragment's injector
      generatedComponent() as ChannelsFragment_GeneratedInjector
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    group: ViewGroup?,
    inBundle: Bundle?
  ): View {
    return inflater.inflate(R.layout.fragment_channels, group, false)
  }

  /**
   * Cloning the inflater with the wrapper context makes views inflated by this fragment see the
   * Hilt-aware context.
   */
  override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
    val delegate = super.onGetLayoutInflater(savedInstanceState)
    return delegate.cloneInContext(FragmentComponentManager.createContextWrapper(delegate, this))
  }

  /**
   * True only when nothing is in R.id.container and the flag set by setVisibleToUser,
   * startPlayback or stopPlayback is true. PageTabListener uses it to decide whether a newly
   * selected page starts playing.
   */
  override fun isMostlyVisible(): Boolean {
    val host = activity
    val activeChild = host?.supportFragmentManager?.findFragmentById(R.id.container)
    return activeChild == null && visibleToUser
  }

  override fun onResume() {
    super.onResume()
    val vm = viewModel
    // Refresh at most once a day
    if (System.currentTimeMillis() > HomeTvViewModel.lastRequestTime + 86400000L) {
      vm.refreshChannels()
    }
    // A cancelled java.util.Timer cannot be reused, so a new one replaces it. Without the cancel,
    // each resume would leave one more pending refresh behind.
    vm.timer.cancel()
    val newTimer = java.util.Timer()
    // schedule with only a delay runs once, 86,400,000 ms (24 × 60 × 60 × 1000) later, so the
    // refresh is rearmed only by the next resume.
    newTimer.schedule(ScheduledTask(vm, 0), 86400000L)
    vm.timer = newTimer
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    viewPager = view.findViewById(R.id.viewpager)
    tabLayout = view.findViewById(R.id.tabs)
    progressBar = view.findViewById(R.id.progress)
    refreshLayout = view.findViewById(R.id.refresh)

    // The adapter starts with no pages, so the check below hides the tabs until data arrives.
    val pagerAdapter = ChannelPagerAdapter(this)
    viewPager.adapter = pagerAdapter

    // Checked against the fresh adapter, and again each time the pages are replaced.
    tabLayout.visibility = if (pagerAdapter.pages.size > 1) View.VISIBLE else View.GONE

    // Attach the mediator that keeps tabs and pages in sync
    TabLayoutMediator(tabLayout, viewPager, TaggedCallback(pagerAdapter, 18)).attach()

    tabLayout.addOnTabSelectedListener(PageTabListener(this, pagerAdapter))
    adapter = pagerAdapter

    // Non-Success states leave the progress bar showing. A Success with a null or empty list only
    // hides it. Otherwise the whole page list is replaced: for example, 3 channels give 3 pages
    // with visible tabs, and 1 channel gives a single page with the tabs gone.
    val onState = fun(state: ChannelUiState) {
      if (state.result !is Success) {
        return
      }
      val data = state.tvChannelList
      if (data.isNullOrEmpty()) {
        progressBar.visibility = View.GONE
        return
      }
      progressBar.visibility = View.GONE
      adapter!!.pages.clear()
      adapter!!.pages.addAll(data)
      tabLayout.visibility = if (data.size > 1) View.VISIBLE else View.GONE
      adapter!!.notifyDataSetChanged()
    }
    // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and resume for a
    // recreated view.
    viewModel.uiLiveData.observe(viewLifecycleOwner, FunctionObserver(onState, 0))

    // Called on every view creation, whatever the once-a-day check in onResume decides.
    viewModel.refreshChannels()

    refreshLayout.setOnRefreshListener(TaggedCallback(this, 19))
  }

  /**
   * Always returns false, whatever the post or its playing state.
   */
  override fun canPlayPost(post: app.detail.Post, isPlaying: Boolean): Boolean {
    return false
  }

  override fun onPlayerAttached(playerView: androidx.media3.ui.PlayerView) {
  }

  override fun setVisibleToUser(visible: Boolean) {
    visibleToUser = visible
  }

  /**
   * If no tab has been selected yet, page 0 is used. Its weak reference is null when that page was
   * never created or has been collected, and then nothing plays.
   */
  override fun startPlayback() {
    visibleToUser = true
    if (currentPage == null) {
      val ref = adapter?.fragmentRefs?.get(0) as WeakReference<Fragment>?
      currentPage = ref?.get() as ChannelVideoFragment?
    }
    currentPage?.startPlayback()
  }

  /**
   * Uses the same fallback to page 0 as startPlayback, and clears the visible flag first so
   * isMostlyVisible reports false.
   */
  override fun stopPlayback() {
    visibleToUser = false
    if (currentPage == null) {
      val ref = adapter?.fragmentRefs?.get(0) as WeakReference<Fragment>?
      currentPage = ref?.get() as ChannelVideoFragment?
    }
    currentPage?.stopPlayback()
  }

  /**
   * Older Activity overload. checkState throws if a wrapper already exists whose activity differs
   * from this one.
   */
  override fun onAttach(activity: android.app.Activity) {
    super.onAttach(activity)
    val wrapper = contextWrapper
    Preconditions.checkState(
      wrapper == null || FragmentComponentManager.findActivity(wrapper) === activity,
      "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
    )
    initContextWrapper()
    if (!injectionDone) {
      injectionDone = true
      // The component only has to be this fragment's injector
      generatedComponent() as ChannelsFragment_GeneratedInjector
    }
  }
}

/** One ChannelVideoFragment page per TV channel; the weak references let the tab listener reach a page. */
class ChannelPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
  /**
   * Backs getItemCount and the CHANNEL_ID argument of each page; it is filled only by the observer
   * in ChannelsFragment.
   */
  val pages = ArrayList<RawTVChannel>()
  /**
   * Keyed by page position; a position whose page is created again gets its entry overwritten.
   */
  val fragmentRefs = HashMap<Int, WeakReference<Fragment>>()

  override fun getItemCount(): Int = pages.size

  override fun createFragment(position: Int): Fragment {
    val page = ChannelVideoFragment()
    page.arguments = Bundle().apply { putString("CHANNEL_ID", pages[position].channelId) }
    fragmentRefs[position] = WeakReference(page)
    return page
  }
}

/**
 * Timer jobs; [kind] says which. Kind 0: the TV channel list's daily refresh (refreshChannels may
 * run off the main thread). Kind 2: a feed player's time label, which shows the time left and is
 * set on the view's main-thread handler. Written from its callers; moves to its own file once
 * ChannelsFragment builds.
 */
class ScheduledTask(val target: Any, val kind: Int) : TimerTask() {
  /**
   * Runs on the Timer's own thread. Kind 0 calls refreshChannels directly. For other kinds, the
   * label update is posted to the view's handler and is skipped when there is no player or the
   * duration is unknown. For example, a duration of 90,000 ms and a position of 30,000 ms format
   * the 60,000 ms left.
   */
  override fun run() {
    when (kind) {
      0 -> (target as HomeTvViewModel).refreshChannels()
      else -> {
        val view = target as SimplePlayerView
        view.handler.post {
          val player = view.player ?: return@post
          if (player.duration != C.TIME_UNSET) {
            view.timeLabel?.text =
              Util.getStringForTime(view.formatBuilder, view.formatter, player.duration - player.currentPosition)
          }
        }
      }
    }
  }
}
