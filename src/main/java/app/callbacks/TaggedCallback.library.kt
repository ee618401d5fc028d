// Library code that R8 merged into TaggedCallback; the real library runs it. Not built.
import app.adapter.DelegatingAdapter
import app.compat.ContentBuilderApi31
import app.database.OpenHelper
import app.database.OpenHelperConfiguration
import app.database.OpenHelperFactory
import app.events.ErrorHandler
import app.extractor.StreamInfo
import app.extractor.TimestampConverter
import app.framework.FrameworkOpenHelper
import app.inputinfo.ContentInfoSource
import app.inputmethod.CommitContentListener
import app.roomdb.DatabaseCallback
import app.tasks.TaskContinuation
import app.dispatch.Util2
import app.vendor.VendorModes
import app.views.ContentBuilder
import app.views.LegacyContentBuilder
import app.views.TintHelper
import app.widget.ContentReceiverView
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.media3.common.TrackGroup
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.source.MediaSource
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
import com.onetrust.otpublishers.headless.Public.uiutils.OTVendorUtils
import com.onetrust.otpublishers.headless.UI.viewmodel.e_2
import java.io.IOException
import java.util.concurrent.ScheduledFuture
) : ICardListener,
    TimestampConverter,
    CommitContentListener,
    ListenerSet.Event<Any?>,
    DefaultTrackSelector.TrackInfo.Factory,
    TrackSelectionUtil.AdaptiveTrackSelectionFactory,
    OpenHelperFactory,
    IValueCallback<Any?>,
    TaskContinuation,
    OnCompleteListener<Any?>,
    OTVendorUtils.ItemListener,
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


            else ->
                InAppMessageUserJavascriptInterface.Companion.a(
                    target as Function1<*, *>,
                    p1 as BrazeUser,
                )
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

