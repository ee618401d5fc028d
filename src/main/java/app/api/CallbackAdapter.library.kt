// Library code that R8 merged into CallbackAdapter; the real library runs it. Not built.
package app.api

import android.content.Intent
import android.content.res.Resources
import android.media.session.MediaController
import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.text.TextUtils
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import app.adapter.TaggedCallback
import app.article.ArticleHolder
import app.castclient.RemoteClient
import app.castmedia.CastRequest
import app.castmedia.SeekOptions
import app.castservice.CastService
import app.castservice.CastServiceClient
import app.castsession.CastSession
import app.castsession.Session
import app.castsession.SessionListener
import app.castsession.SessionTaskHandler
import app.castui.SeekBarController
import app.dispatch.CommonUtils
import app.dispatch.Util
import app.http.BodyConverter
import app.http.CallAdapter
import app.http.CallFuture
import app.http.PendingCall
import app.pager.PageListener
import app.result.ActionResult
import app.result.ResultCallback
import app.router.RouteController
import app.router.RouteDescriptor
import app.router.RouteInfo
import app.router.RouterState
import app.tasks.CompletionSource
import app.widget.StateListener
import com.android.billingclient.api.ProxyBillingActivityV2
import com.alsavio.custom.cast.ExpandedControlsActivity
import com.google.android.gms.cast.framework.media.widget.CastSeekBar
import com.google.android.gms.common.api.internal.t_2
import com.google.android.gms.internal.cast.zza
import com.google.android.gms.internal.cast.zzc
import com.google.android.gms.internal.cast.zzcz
import com.google.android.gms.internal.play_billing.zzai
import com.google.android.gms.internal.play_billing.zzb
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.lang.reflect.Type
import java.util.Locale
import java.util.Optional

/**
 * Every method shares the single target set by a constructor and casts it to the type that method
 * needs, such as Resources, RouterState or SeekBarController. A method whose cast does not match
 * the object the adapter was built with throws ClassCastException, so each instance serves only
 * the methods that fit its target.
 */
class CallbackAdapter : CallAdapter, ArticleHolder, t_2, StateListener, OnCompleteListener<Any?>, PageListener,
    SessionListener, ResultCallback, ApiCallback<Any?>, BodyConverter {

    /**
     * The callback's payload becomes the target, cast to zzai, so a payload of any other type
     * throws here rather than later.
     */
    constructor(callback: TaggedCallback) {
        target = callback.payload as zzai
    }

    /**
     * The call is enqueued with a TaggedCallback of kind 26 that holds the future, and the future
     * is returned at once, before the call has finished.
     */
    override fun adapt(call: PendingCall): Any {
        val future = CallFuture(call)
        call.enqueue(TaggedCallback(future, 26))
        return future
    }

    /**
     * Two requests go out in order: one parcel carrying request.options with code 18, then an
     * empty parcel with code 17. The completion gets a null result only after both, so a throw
     * from either send leaves it unset.
     */
    override fun accept(client: Any?, source: Any?) {
        val castClient = client as CastServiceClient
        val completion = source as CompletionSource
        val service: zza = castClient.service as CastService
        val request = target as CastRequest
        val parcel = service.zza()
        zzc.zze(parcel, request.options)
        service.zzd(18, parcel)
        val service1: zza = castClient.service as CastService
        service1.zzd(17, service1.zza())
        completion.setResult(null)
    }

    /**
     * The response code is read from the result's data and passed with the data's extras to
     * activity.d when that receiver is set. Any result code other than -1, or any response code
     * other than 0, is logged. The activity is finished in every case.
     */
    override fun onResult(value: Any?) {
        val result = value as ActionResult
        val activity = target as ProxyBillingActivityV2
        val data: Intent? = result.data
        val responseCode = zzb.zze(data, "ProxyBillingActivityV2").a
        val receiver: ResultReceiver? = activity.d
        if (receiver != null) {
            receiver.send(responseCode, data?.extras)
        }
        val resultCode = result.resultCode
        if (resultCode != -1 || responseCode != 0) {
            zzb.zzk("ProxyBillingActivityV2",
                "External offer dialog finished with resultCode: " + resultCode + " and billing's responseCode: " + responseCode)
        }
        activity.finish()
    }

    /**
     * Optional.ofNullable turns a null from the target's convert into an empty Optional instead of
     * a null result.
     */
    override fun convert(value: Any?): Any? {
        val body = value as ResponseBody
        return Optional.ofNullable((target as BodyConverter).convert(body))
    }

    override fun responseType(): Type {
        return target as Type
    }


    /**
     * These three listener callbacks do nothing here.
     */
    override fun onStateChanged(state: Int) {}

    override fun onItemSelected(position: Int) {}

    override fun onScrolled(position: Int, offset: Float) {}

    /**
     * Builds the label for a format's language and roles. A missing language or "und" gives no
     * language part. Otherwise the name is shown in the display locale with its first code point
     * upper-cased, so "fr" shown in French turns "français" into "Français". It is then joined
     * with the role string. If both are empty, the format's label is used, or an empty string when
     * there is none.
     */
    fun buildLanguageString(format: Format): String {
        val language = format.language
        val empty = TextUtils.isEmpty(language)
        val fallback = ""
        var displayName: String
        if (!empty && "und" != language) {
            val locale = Locale.forLanguageTag(language!!)
            // Locale.Category is only available from API 24, so older devices use the plain
            // default locale.
            val displayLocale = if (Util.sdkInt >= 24) {
                Locale.getDefault(Locale.Category.DISPLAY)
            } else {
                Locale.getDefault()
            }
            displayName = locale.getDisplayName(displayLocale)
            if (!TextUtils.isEmpty(displayName)) {
                try {
                    // Splitting by code point keeps a first character that is a surrogate pair
                    // whole when it is upper-cased.
                    val offset = displayName.offsetByCodePoints(0, 1)
                    displayName = displayName.substring(0, offset).uppercase(displayLocale) + displayName.substring(offset)
                } catch (e: IndexOutOfBoundsException) {
                }
            } else {
                displayName = ""
            }
        } else {
            displayName = ""
        }
        var name = joinWithSeparator(displayName, buildRoleString(format))
        if (TextUtils.isEmpty(name)) {
            val label = format.label
            name = if (!TextUtils.isEmpty(label)) label!! else fallback
        }
        return name
    }

    /**
     * Each role bit adds one resource string, joined in the order 2, 4, 8, then 0x440. 0x440 tests
     * two bits, and either one adds the last string. Example: roleFlags 6 gives the strings for
     * bits 2 and 4 joined; 0x40 alone gives only the last string.
     */
    fun buildRoleString(format: Format): String {
        val alternate = format.roleFlags and 2
        val resources = target as Resources
        var role = if (alternate != 0) {
            resources.getString(2131951896)
        } else {
            ""
        }
        val flags = format.roleFlags
        if ((flags and 4) != 0) {
            role = joinWithSeparator(role, resources.getString(2131951899))
        }
        if ((flags and 8) != 0) {
            role = joinWithSeparator(role, resources.getString(2131951898))
        }
        return if ((flags and 0x440) != 0) joinWithSeparator(role, resources.getString(2131951897)) else role
    }

    fun getTrackName(format: Format): String {
        // 2 = video, 1 = audio, -1 = unknown
        var trackType = MimeTypes.getTrackType(format.sampleMimeType)
        val channelCount = format.channelCount
        val height = format.height
        val width = format.width
        // An unknown MIME type is resolved from the codecs string first. A video codec gives 2 and
        // an audio codec gives 1. Failing both, any known width or height gives 2, and a channel
        // count or sample rate gives 1. Only when all four values are -1 does it stay -1.
        if (trackType == -1) {
            val codecs = format.codecs
            trackType = if (MimeTypes.getVideoMediaMimeType(codecs) == null) {
                if (MimeTypes.getAudioMediaMimeType(codecs) == null) {
                    if (width != -1 || height != -1) {
                        2
                    } else if (channelCount == -1 && format.sampleRate == -1) {
                        -1
                    } else {
                        1
                    }
                } else {
                    1
                }
            } else {
                2
            }
        }
        val resources = target as Resources
        val fallback = ""
        val bitrate = format.bitrate
        // Each video part is added only if it is known: the size when both width and height are
        // set, and the bitrate divided by one million, so 2500000 is shown as 2.5.
        val name: String = if (trackType == 2) {
            joinWithSeparator(buildRoleString(format),
                if (width != -1 && height != -1) resources.getString(2131951895, width, height) else "",
                if (bitrate != -1) resources.getString(2131951893, bitrate / 1E06f) else fallback)
        } else if (trackType == 1) {
            joinWithSeparator(buildLanguageString(format),
                if (channelCount != -1 && channelCount >= 1) {
                    // Counts 1, 2, 6 or 7, and 8 each have their own string. Counts of 3 to 5 and
                    // above 8 share the else string. Zero or -1 adds nothing.
                    when (channelCount) {
                        1 -> resources.getString(2131951894)
                        2 -> resources.getString(2131951903)
                        6, 7 -> resources.getString(2131951905)
                        8 -> resources.getString(2131951906)
                        else -> resources.getString(2131951904)
                    }
                } else "",
                if (bitrate != -1) resources.getString(2131951893, bitrate / 1E06f) else fallback)
        } else {
            buildLanguageString(format)
        }
        // When every part came out empty, the fallback is the language in a format string if it is
        // not blank, else a generic string.
        if (name.length != 0) {
            return name
        }
        val language = format.language
        return if (language != null && language.trim { it <= ' ' }.isNotEmpty()) {
            resources.getString(2131951908, language)
        } else {
            resources.getString(2131951907)
        }
    }

    /**
     * Empty items are skipped. The first non-empty item starts the result, and each later one is
     * combined through a two-argument format string. So ("", "A", "", "B") yields the format
     * applied to A and B, and all-empty input yields "".
     */
    fun joinWithSeparator(vararg items: String): String {
        var joined = ""
        for (item in items) {
            if (item.length > 0) {
                joined = if (TextUtils.isEmpty(joined)) {
                    item
                } else {
                    (target as Resources).getString(2131951892, joined, item)
                }
            }
        }
        return joined
    }

    /**
     * A change from the requested controller with a descriptor builds a new RouteInfo under a
     * unique id and selects it. pendingRequest and requestedController are cleared only after
     * selectRoute, which still reads them.
     */
    fun onRoutesChanged(controller: RouteController?, descriptor: RouteDescriptor?, routes: ArrayList<*>?) {
        val router = target as RouterState
        if (controller === router.requestedController && descriptor != null) {
            val provider = router.pendingRequest.provider
            val id = descriptor.id
            val uniqueId = router.assignUniqueId(provider, id)
            val route = RouteInfo(provider, id, uniqueId, false)
            route.update(descriptor)
            if (router.selectedRoute === route) {
                return
            }
            router.selectRoute(router, route, router.requestedController, 3, router.pendingRequest, routes)
            router.pendingRequest = null
            router.requestedController = null
        } else if (controller === router.selectedController) {
            if (descriptor != null) {
                router.updateRoute(router.selectedRoute, descriptor)
            }
            router.selectedRoute.updateDynamicRoutes(routes)
        }
    }

    /**
     * The finished task goes to CastSession.handleConnectionTask, labelled "joinApplication", for
     * the session the handler holds.
     */
    override fun onComplete(task: Task<Any?>) {
        CastSession.handleConnectionTask((target as SessionTaskHandler).session, "joinApplication", task)
    }

    /**
     * Only an ended session finishes the expanded controls screen. The other session callbacks
     * just cast, so a non-CastSession throws in each of them.
     */
    override fun onSessionEnded(session: Session, error: Int) {
        session as CastSession
        (target as ExpandedControlsActivity).finish()
    }

    override fun onSessionEnding(session: Session) {
        session as CastSession
    }

    override fun onSessionResumeFailed(session: Session, error: Int) {
        session as CastSession
    }

    override fun onSessionResumed(session: Session, wasSuspended: Boolean) {
        session as CastSession
    }

    override fun onSessionResuming(session: Session, sessionId: String) {
        session as CastSession
    }

    override fun onSessionStartFailed(session: Session, error: Int) {
        session as CastSession
    }

    override fun onSessionStarted(session: Session, sessionId: String) {
        session as CastSession
    }

    override fun onSessionStarting(session: Session) {
        session as CastSession
    }

    override fun onSessionSuspended(session: Session, reason: Int) {
        session as CastSession
    }

    /**
     * Null or Uri.EMPTY is rejected before anything is sent. The uri and extras travel in one
     * Bundle under the action's argument keys.
     */
    fun playFromUri(uri: Uri?, extras: Bundle?) {
        if (uri == null || Uri.EMPTY == uri) {
            throw IllegalArgumentException("You must specify a non-empty Uri for playFromUri.")
        }
        val args = Bundle()
        args.putParcelable("android.support.v4.media.session.action.ARGUMENT_URI", uri)
        args.putBundle("android.support.v4.media.session.action.ARGUMENT_EXTRAS", extras)
        sendCustomAction(args, "android.support.v4.media.session.action.PLAY_FROM_URI")
    }

    fun prepare() {
        sendCustomAction(null, "android.support.v4.media.session.action.PREPARE")
    }

    fun prepareFromMediaId(extras: Bundle?, mediaId: String?) {
        val args = Bundle()
        args.putString("android.support.v4.media.session.action.ARGUMENT_MEDIA_ID", mediaId)
        args.putBundle("android.support.v4.media.session.action.ARGUMENT_EXTRAS", extras)
        sendCustomAction(args, "android.support.v4.media.session.action.PREPARE_FROM_MEDIA_ID")
    }

    fun prepareFromSearch(extras: Bundle?, query: String?) {
        val args = Bundle()
        args.putString("android.support.v4.media.session.action.ARGUMENT_QUERY", query)
        args.putBundle("android.support.v4.media.session.action.ARGUMENT_EXTRAS", extras)
        sendCustomAction(args, "android.support.v4.media.session.action.PREPARE_FROM_SEARCH")
    }

    /**
     * Unlike playFromUri, no check is made on the uri here, so a null uri is passed along.
     */
    fun prepareFromUri(uri: Uri?, extras: Bundle?) {
        val args = Bundle()
        args.putParcelable("android.support.v4.media.session.action.ARGUMENT_URI", uri)
        args.putBundle("android.support.v4.media.session.action.ARGUMENT_EXTRAS", extras)
        sendCustomAction(args, "android.support.v4.media.session.action.PREPARE_FROM_URI")
    }

    /**
     * FOLLOW and UNFOLLOW must carry the media attribute key or they throw. Every other action,
     * including a null one, is forwarded unchecked to the target's TransportControls.
     */
    fun sendCustomAction(args: Bundle?, action: String?) {
        if (action != null && (action == "android.support.v4.media.session.action.FOLLOW"
                    || action == "android.support.v4.media.session.action.UNFOLLOW")
            && (args == null || !args.containsKey("android.support.v4.media.session.ARGUMENT_MEDIA_ATTRIBUTE"))) {
            throw IllegalArgumentException(CommonUtils.concat(
                "An extra field android.support.v4.media.session.ARGUMENT_MEDIA_ATTRIBUTE is required for this action ",
                action, "."))
        }
        (target as MediaController.TransportControls).sendCustomAction(action, args)
    }

    /**
     * Only zero is rejected, so negative speeds are sent as given.
     */
    fun setPlaybackSpeed(speed: Float) {
        if (speed == 0.0f) {
            throw IllegalArgumentException("speed must not be zero")
        }
        val args = Bundle()
        args.putFloat("android.support.v4.media.session.action.ARGUMENT_PLAYBACK_SPEED", speed)
        sendCustomAction(args, "android.support.v4.media.session.action.SET_PLAYBACK_SPEED")
    }

    /**
     * Only changes made by the user move the views. Each view gets the helper's start position
     * plus progress, so a start of 60000 with progress 5000 gives 65000.
     */
    fun onProgressChanged(progress: Int, fromUser: Boolean) {
        val controller = target as SeekBarController
        if (fromUser) {
            for (view in controller.seekViews) {
                (view as zzcz).zzb(controller.seekHelper.startPosition() + progress)
            }
        }
    }

    /**
     * Every seek view is first passed true through zza. A seek is then sent only when a client
     * with a media session exists; otherwise the drag ends without seeking.
     */
    fun onStopTrackingTouch(seekBar: CastSeekBar) {
        val controller = target as SeekBarController
        val progress = seekBar.progress
        for (view in controller.seekViews) {
            (view as zzcz).zza(true)
        }
        val client: RemoteClient? = controller.getRemoteClient()
        if (client != null && client.hasMediaSession()) {
            val helper = controller.seekHelper
            val position = helper.startPosition() + progress
            // The resume flag is true only for a live stream whose target position the helper
            // reports as live, so 60000 plus 5000 on a non-live stream seeks to 65000 without
            // resuming.
            val resume = client.isLiveStream() && helper.isLivePosition(position)
            client.seek(SeekOptions(position, resume))
        }
    }

    /**
     * Resources as target serves the track-name, role, language and join methods, which all read
     * strings from it.
     */
    constructor(resources: Resources) {
        target = resources
    }
}
