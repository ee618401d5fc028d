/*
 * Routes events from Activity results, task listeners, pull-to-refresh, ad setup, bottom
 * navigation and tab setup to whichever screen or view model was captured as target. Each override
 * casts target to the type its use expects and calls into it. Where one interface serves several
 * uses, kind picks the branch, and any kind without its own branch falls to the else case. A
 * caller must pair kind and target to match, since a mismatched cast throws ClassCastException
 * when the callback fires.
 */
package app.callbacks

import app.alerts.NotificationViewModel
import app.article.OfferParametersFragment
import app.category2.HomeActivityHandler
import app.category2.HomeCategoriesFragment
import kotlinx.coroutines.launch
import app.db.StateObserver
import app.home.feed.NewsVideoFragment
import app.livetv.ChannelVideoFragment
import app.livetv.ChannelPagerAdapter
import app.livetv.ChannelsFragment
import app.livetv.HomeTvViewModel
import app.player.PlayerViewModel
import app.programs.ProgramsListFragment
import app.programs.loadPrograms
import app.programs.ProgramsViewModel
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.remote.LoadingState
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import kotlinx.coroutines.Dispatchers
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener

import android.app.Activity
import android.util.Log
import android.view.MenuItem

import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ima.ImaAdsLoader
import androidx.media3.exoplayer.source.ads.AdsLoader

import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import home.UserVisibilityListener


// One class backing many small callbacks; [kind] selects the behaviour and [target] holds the captured object.
class TaggedCallback(
    val target: Any,
    val kind: Int,
) : ActivityResultCallback<ActivityResult>,
    OnSuccessListener<Any?>,
    SwipeRefreshLayout.OnRefreshListener,
    OnFailureListener,
    AdsLoader.Provider,
    NavigationBarView.OnItemSelectedListener,
    TabLayoutMediator.TabConfigurationStrategy {
    /**
     * Kind 3 reacts only to RESULT_OK. Every other kind ignores the result code and updates the
     * last shared post for the fragment's account, which throws if accountEntity is null.
     */
    override fun onActivityResult(o: ActivityResult) {
        when (kind) {
            3 -> {
                if (o.resultCode == Activity.RESULT_OK) {
                    (target as OfferParametersFragment).onResultOk()
                }
            }

            else -> {
                (target as HomeCategoriesFragment).postRepository.updatePost(
                    target.accountEntity!!,
                    target.lastSharedPostId,
                )
            }
        }
    }

    /**
     * Kinds 4, 5 and 6 take the same route. The else branch treats target as a plain one-argument
     * function and passes the success value unchanged.
     */
    override fun onSuccess(p1: Any?) {
        when (kind) {
            4 -> (target as HomeActivityHandler<Any?, Any?>).invoke(p1)

            5 -> (target as HomeActivityHandler<Any?, Any?>).invoke(p1)

            6 -> (target as HomeActivityHandler<Any?, Any?>).invoke(p1)

            20 -> (target as StateObserver).invoke(p1)

            else -> (target as Function1<Any?, Any?>).invoke(p1)
        }
    }

    /**
     * Ignores both p1 and kind, and always posts false to the view model's isLoading.
     */
    fun onCleared(p1: Boolean) {
        (target as NotificationViewModel).isLoading.postValue(false)
    }

    /**
     * Builds a fresh IMA loader on every call and binds it to the view model's player; the ads
     * configuration is not read.
     */
    override fun getAdsLoader(adsConfiguration: MediaItem.AdsConfiguration): AdsLoader =
        ImaAdsLoader.Builder((target as PlayerViewModel).context).build().apply {
            setPlayer(target.player)
        }

    /**
     * Logs a fixed message under the view model's tag; the exception itself is not logged.
     */
    override fun onFailure(p1: Exception) {
        Log.d((target as HomeTvViewModel).TAG, "Google PAL Nonce generation failed")
    }

    override fun onRefresh() {
        when (kind) {
            9 -> {
                val programsViewModel = (target as ProgramsListFragment).viewModel
                // The loading state is set on the calling thread before the load is launched on
                // the IO dispatcher, so the screen shows loading before any result arrives.
                programsViewModel.stateLiveData.value = LoadingState
                programsViewModel.viewModelScope.launch(Dispatchers.IO) { programsViewModel.loadPrograms() }
            }

            10 -> (target as NewsVideoFragment).newsViewModel.refresh(true)
            19 -> (target as ChannelsFragment).viewModel.refreshChannels()
            else -> (target as ChannelVideoFragment).scheduleViewModel.loadChannel(target.channelId, true)
        }
    }

    /**
     * Kind 7: shows the fragment of the picked bottom-navigation tab and hides the one shown
     * before. An unknown item is not selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        with(target as HomeActivity) {
            val fragment = when (item.itemId) {
                R.id.navigation_news -> mHomeNewsFragment
                R.id.navigation_tv_channel -> mHomeTVChannelFragment
                R.id.navigation_documentary -> mHomeDocumentaryFragment
                R.id.navigation_theater -> mHomeTheaterFragment
                R.id.navigation_member -> mAccountManagementFragment
                else -> return false
            }
            // This is an identity check: reselecting the shown tab skips the transaction, but the
            // toolbar below is still refreshed.
            if (fragment !== mActiveFragment) {
                (mActiveFragment as? UserVisibilityListener)?.setVisibleToUser(false)
                // Hiding and showing keeps both fragments added with their state, rather than
                // replacing one with the other.
                supportFragmentManager.beginTransaction().hide(mActiveFragment).show(fragment).commit()
                mActiveFragment = fragment
                (fragment as? UserVisibilityListener)?.setVisibleToUser(true)
            }
            selectedNavId = item.itemId
            updateToolbarForTab(selectedNavId)
        }
        return true
    }

    /**
     * Kind 18: each TV channel tab shows its channel's name.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = (target as ChannelPagerAdapter).pages[position].channelName
    }
}
