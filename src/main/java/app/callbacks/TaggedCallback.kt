package app.callbacks

import app.account3.ValueObserver
import app.adapter.DelegatingAdapter
import app.alerts.NotificationViewModel
import app.article.OfferParametersFragment
import app.category2.HomeActivityHandler
import app.category2.HomeCategoriesFragment
import app.compat.ContentBuilderApi31
import app.coroutines2.CoroutineLauncher
import app.database.OpenHelper
import app.database.OpenHelperConfiguration
import app.database.OpenHelperFactory
import app.db.StateObserver
import app.events.ErrorHandler
import app.extractor.StreamInfo
import app.extractor.TimestampConverter
import app.framework.FrameworkOpenHelper
import app.home.feed.NewsVideoFragment
import app.inputinfo.ContentInfoSource
import app.inputmethod.CommitContentListener
import app.livetv.ChannelVideoFragment
import app.livetv.ChannelsFragment
import app.livetv.HomeTvViewModel
import app.player.PlayerViewModel
import app.programs.ProgramsListFragment
import app.programs.ProgramsLoadCoroutine
import app.programs.ProgramsViewModel
import app.refresh.RefreshListener
import app.remote.LoadingState
import app.result.ActionResult
import app.result.ResultCallback
import app.roomdb.DatabaseCallback
import app.scheduling.IoScheduler
import app.tasks.FailureListener
import app.tasks.SuccessListener
import app.tasks.TaskContinuation
import app.dispatch.Util2
import app.vendor.VendorModes
import app.views.ContentBuilder
import app.views.LegacyContentBuilder
import app.views.TintHelper
import app.widget.ContentReceiverView

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.MenuItem

import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.common.TrackGroup
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.ima.ImaAdsLoader
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ads.AdsLoader
import androidx.media3.exoplayer.source.preload.BasePreloadManager
import androidx.media3.exoplayer.source.preload.PreloadException
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.trackselection.RandomTrackSelection
import androidx.media3.exoplayer.trackselection.TrackSelectionUtil

import com.braze.BrazeUser
import com.braze.events.IValueCallback
import com.braze.models.cards.ICardListener
import com.braze.ui.feed.view.BaseFeedCardView
import com.braze.ui.inappmessage.jsinterface.InAppMessageUserJavascriptInterface
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.navigation.NavigationBarView
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import home.UserVisibilityListener
import com.onetrust.otpublishers.headless.Public.uiutils.OTVendorUtils
import com.onetrust.otpublishers.headless.UI.viewmodel.e_2

import java.io.IOException
import java.util.concurrent.ScheduledFuture

// One class backing many small callbacks; [kind] selects the behaviour and [target] holds the captured object.
class TaggedCallback(
    val target: Any,
    val kind: Int,
) : ICardListener,
    TimestampConverter,
    ResultCallback<ActionResult>,
    SuccessListener,
    RefreshListener,
    CommitContentListener,
    ValueObserver<Boolean>,
    ListenerSet.Event<Any?>,
    DefaultTrackSelector.TrackInfo.Factory,
    TrackSelectionUtil.AdaptiveTrackSelectionFactory,
    OpenHelperFactory,
    FailureListener,
    AdsLoader.Provider,
    IValueCallback<Any?>,
    TaskContinuation,
    OnCompleteListener<Any?>,
    OTVendorUtils.ItemListener,
    NavigationBarView.OnItemSelectedListener {
    /**
     * Starting at API 25 with flag bit 1 set, read permission is requested before anything is
     * built. If that request throws, the content is refused and false is returned.
     */
    override fun commitContent(adapter: DelegatingAdapter, flags: Int, bundle: Bundle?): Boolean {
        val info = adapter.impl as ContentInfoSource
        val extras =
            if (Build.VERSION.SDK_INT >= 25 && (flags and 1) != 0) {
                try {
                    info.requestPermission()
                } catch (e: Exception) {
                    Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                    return false
                }
                val androidEx = info.contentInfo() as Parcelable
                // Copying the caller's bundle keeps the added content-info entry out of the
                // original.
                if (bundle == null) {
                    Bundle()
                } else {
                    Bundle(bundle)
                }.apply {
                    putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", androidEx)
                }
            } else {
                bundle
            }
        val clipData = ClipData(info.description, ClipData.Item(info.contentUri()))
        val payload: ContentBuilder =
            if (Build.VERSION.SDK_INT >= 31) {
                // Both branches give the same clip and source value 2, so only the builder type
                // depends on API level.
                ContentBuilderApi31(clipData, 2)
            } else {
                LegacyContentBuilder().also { builderCompat ->
                    builderCompat.clip = clipData
                    builderCompat.source = 2
                }
            }
        payload.setLinkUri(info.linkUri())
        payload.setExtras(extras)
        // This returns true only when performReceive returns null. Any non-null result reports
        // false.
        if (TintHelper.performReceive(target as ContentReceiverView, payload.build()) == null) {
            return true
        }
        return false
    }

    /**
     * Kind 3 acts only on RESULT_OK. Every other kind updates the post whatever the result code. A
     * kind that does not match its target's type fails at the cast with ClassCastException.
     */
    override fun onActivityResult(o: ActionResult) {
        when (kind) {
            3 -> {
                if (o.resultCode == Activity.RESULT_OK) {
                    (target as OfferParametersFragment).onResultOk()
                }
            }

            else -> {
                (target as HomeCategoriesFragment).postRepository.updatePost(
                    target.accountEntity,
                    target.lastSharedPostId,
                )
            }
        }
    }

    /**
     * This fails fast on a missing callback or a null or empty name, before any helper is built.
     */
    override fun createOpenHelper(configuration: OpenHelperConfiguration): OpenHelper {
        val context = target as Context
        val callback = configuration.callback as DatabaseCallback?
        if (callback == null) {
            throw IllegalArgumentException("Must set a callback to create the configuration.")
        }
        val name = configuration.name as String?
        if (name == null || name.length == 0) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        }
        // Configuration built with the same values the helper below receives
        OpenHelperConfiguration(context, name, callback, true, true)
        return FrameworkOpenHelper(context, name, callback, true, true)
    }

    override fun create(
        rendererIndex: Int,
        group: TrackGroup?,
        tracks: IntArray?,
    ) = DefaultTrackSelector.a(target as DefaultTrackSelector.Parameters, rendererIndex, group, tracks)

    override fun createAdaptiveTrackSelection(definition: ExoTrackSelection.Definition): ExoTrackSelection =
        RandomTrackSelection.Factory.a(target as RandomTrackSelection.Factory, definition)

    /**
     * Kinds 4, 5 and 6 share one handler. Any kind not listed expects a Function1 target and a
     * BrazeUser value.
     */
    override fun onSuccess(p1: Any?) {
        when (kind) {
            4 -> (target as HomeActivityHandler).invoke(p1)

            5 -> (target as HomeActivityHandler).invoke(p1)

            6 -> (target as HomeActivityHandler).invoke(p1)

            20 -> (target as StateObserver).invoke(p1)

            else ->
                InAppMessageUserJavascriptInterface.Companion.a(
                    target as Function1<*, *>,
                    p1 as BrazeUser,
                )
        }
    }

    /**
     * The argument is ignored, and loading is always reset to false.
     */
    override fun onCleared(p1: Boolean) {
        (target as NotificationViewModel).isLoading.j(false)
    }

    /**
     * The timestamp is converted to a sample count, multiplying before dividing to keep precision.
     * For example, 44100 × 1,500,000 µs / 1,000,000 gives 66150, which clamps to 49999 when
     * totalSamples is 50000.
     */
    override fun adjustTimestamp(mediaTimestampUs: Long): Long {
        val realTimestampMs = (target as StreamInfo).sampleRate * mediaTimestampUs / 1000000
        return Util2.constrain(realTimestampMs, 0, target.totalSamples - 1)
    }

    /**
     * Each call builds a new loader and attaches it to the view model's current player.
     */
    override fun getAdsLoader(adsConfiguration: MediaItem.AdsConfiguration): AdsLoader =
        ImaAdsLoader.Builder((target as PlayerViewModel).context).build().apply {
            setPlayer(target.player)
        }

    /**
     * Kind 13 treats the target as a MediaSource. Every other kind treats it as a
     * PreloadException.
     */
    override fun invoke(listener: Any?) {
        when (kind) {
            13 -> BasePreloadManager.a(target as MediaSource, listener as BasePreloadManager.Listener)
            else -> BasePreloadManager.e(target as PreloadException, listener as BasePreloadManager.Listener)
        }
    }

    override fun onCardUpdate() {
        BaseFeedCardView.b(target as BaseFeedCardView)
    }

    /**
     * The task's outcome is never inspected. For the fallback kinds, cancel(false) leaves a
     * running task uninterrupted.
     */
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            26 -> com.google.firebase.messaging.A_2.b(target as Intent)
            27 -> (target as com.google.firebase.messaging.C_2).b.d(null)
            else -> (target as ScheduledFuture<out Any>).cancel(false)
        }
    }

    override fun onError() {
        ErrorHandler.handleError(this)
    }

    /**
     * Only a message is logged; the exception itself is dropped.
     */
    override fun onFailure(p1: Exception) {
        Log.d((target as HomeTvViewModel).TAG, "Google PAL Nonce generation failed")
    }

    /**
     * Clicks whose vendor mode differs from this item's mode are ignored.
     */
    override fun onItemClick(
        vendorMode: String,
        sdkListItemData: Boolean,
    ) {
        with(target as e_2) {
            if (
                VendorModes.nameOf(i) ==
                vendorMode
            ) {
                j_2.m(sdkListItemData)
            }
        }
    }

    /**
     * Kind 9 publishes the loading state before launching the load on the IO scheduler, so
     * observers see it first.
     */
    override fun onRefresh() {
        when (kind) {
            9 -> {
                val programsViewModel = (target as ProgramsListFragment).viewModelLazy.value as ProgramsViewModel
                programsViewModel.stateLiveData.m(LoadingState)
                CoroutineLauncher.launch(
                    programsViewModel.viewModelScope,
                    IoScheduler,
                    block = ProgramsLoadCoroutine(programsViewModel, null),
                )
            }

            10 -> (target as NewsVideoFragment).getNewsViewModel().load(true)
            19 -> ((target as ChannelsFragment).viewModel.value as HomeTvViewModel).refreshChannels()
            else -> (target as ChannelVideoFragment).getScheduleViewModel().load(target.channelId, true)
        }
    }

    @Throws(IOException::class)
    override fun then(task: Task<Any?>): Any? {
        // A null result becomes SERVICE_NOT_AVAILABLE, while an IOException from the task is
        // rethrown as-is. Keys are checked in order: registration_id, then unregistered, then
        // error. An error of "RST" maps to INSTANCE_ID_RESET, no error key at all is logged as
        // SERVICE_NOT_AVAILABLE, and any other error text becomes the exception message.
        val destTag = task.getResult(IOException::class.java) as Bundle? ?: throw IOException("SERVICE_NOT_AVAILABLE")
        return destTag.getString("registration_id")
            ?: destTag.getString("unregistered")
            ?: destTag.getString("error").let {
                when (it) {
                    "RST" -> throw IOException("INSTANCE_ID_RESET")
                    null -> {
                        Log.w(
                            "FirebaseMessaging",
                            "Unexpected response: $destTag",
                            Throwable(),
                        )
                        throw IOException("SERVICE_NOT_AVAILABLE")
                    }

                    else -> throw IOException(it)
                }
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
            if (fragment !== mActiveFragment) {
                (mActiveFragment as? UserVisibilityListener)?.setVisibleToUser(false)
                supportFragmentManager.beginTransaction().hide(mActiveFragment).show(fragment).commit()
                mActiveFragment = fragment
                (fragment as? UserVisibilityListener)?.setVisibleToUser(true)
            }
            selectedNavId = item.itemId
            updateToolbarForTab(selectedNavId)
        }
        return true
    }
}
