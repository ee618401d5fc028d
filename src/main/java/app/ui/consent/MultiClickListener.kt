package app.ui.consent

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.offline.DownloadService
import app.callbacks.MultiCallback
import app.core.PrefsWriter
import app.download.DownloadDialogFragment
import app.remote.LogService
import com.braze.models.cards.Card
import com.braze.models.inappmessage.IInAppMessageImmersive
import com.braze.models.inappmessage.MessageButton
import com.braze.ui.actions.UriAction
import com.braze.ui.contentcards.view.BaseContentCardView
import com.braze.ui.inappmessage.DefaultInAppMessageViewWrapper
import com.alsavio.custom.download.MyDownloadService
import com.onetrust.otpublishers.headless.UI.adapter.s_2
import com.onetrust.otpublishers.headless.UI.adapter.t_2
import com.onetrust.otpublishers.headless.UI.adapter.x_2
import com.onetrust.otpublishers.headless.UI.fragment.u_2
import java.util.UUID

/**
 * One click handler shared by several screens. kind picks the branch and fixes how target, source
 * and extra are cast, so a mismatched argument fails with ClassCastException on click, not at
 * construction. Kinds other than 0 to 4 take the download branch.
 */
class MultiClickListener(
    val target: Any,
    val source: Any,
    val extra: Any,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val prefs = target as PrefsWriter
                val preferences = prefs.sharedPreferences
                // Reuse the stored GDPR id, or create one when none is stored yet.
                var guid = preferences.getString("pref_gdpr_guid", "") ?: ""
                if (guid.isEmpty()) {
                    guid = UUID.randomUUID().toString()
                }
                // The id is stored before the lookup is sent, so a later click reuses the same id
                // even if the lookup fails. apply() writes asynchronously.
                prefs.sharedPreferences.edit().putString("pref_gdpr_guid", guid).apply()
                (source as LogService).lookup(guid).enqueue(MultiCallback(5, prefs, extra as ConsentDialog))
            }
            1 -> {
                val card = source as Card
                val action = extra as UriAction
                BaseContentCardView.a(
                    target as BaseContentCardView,
                    card,
                    action,
                    view
                )
            }
            2 -> {
                val button = source as MessageButton
                val immersive = extra as IInAppMessageImmersive
                DefaultInAppMessageViewWrapper.c(
                    target as DefaultInAppMessageViewWrapper,
                    button,
                    immersive,
                    view
                )
            }
            3 -> {
                val owner = target as t_2
                val fragment = source as u_2
                // Skipped while the fragment is already added, so repeated taps don't attach the
                // same instance again.
                if (!fragment.isAdded) {
                    val bundle = Bundle()
                    // Kinds 3 and 4 differ only in the array key, the type of extra, the title
                    // colour (null here, owner.b there) and the fragment tag.
                    bundle.putParcelableArrayList("CUSTOM_PREF_ARRAY", owner.f)
                    bundle.putString("ITEM_LABEL", owner.e)
                    bundle.putString("ITEM_DESC", owner.d)
                    bundle.putInt("ITEM_POSITION", (extra as s_2).adapterPosition)
                    bundle.putString("DESC_TEXT_COLOR", owner.b)
                    bundle.putString("TITLE_TEXT_COLOR", null)
                    bundle.putBoolean("PURPOSE_TOGGLE_STATE", owner.j)
                    fragment.arguments = bundle
                    fragment.G = owner.h
                    // owner.c must be a FragmentActivity or this cast throws.
                    val host = owner.c as FragmentActivity
                    fragment.J(
                        host.supportFragmentManager,
                        "OT_CONSENT_PREF_OPTION_FRAGMENT_TAG"
                    )
                }
            }
            4 -> {
                val owner = target as t_2
                val fragment = source as u_2
                if (!fragment.isAdded) {
                    val bundle = Bundle()
                    bundle.putParcelableArrayList("TOPIC_PREF_ARRAY", owner.f)
                    bundle.putString("ITEM_LABEL", owner.e)
                    bundle.putString("ITEM_DESC", owner.d)
                    bundle.putInt("ITEM_POSITION", (extra as x_2).adapterPosition)
                    bundle.putString("DESC_TEXT_COLOR", owner.b)
                    bundle.putString("TITLE_TEXT_COLOR", owner.b)
                    bundle.putBoolean("PURPOSE_TOGGLE_STATE", owner.j)
                    fragment.arguments = bundle
                    fragment.G = owner.h
                    val host = owner.c as FragmentActivity
                    fragment.J(
                        host.supportFragmentManager,
                        "OT_CONSENT_PREF_FRAGMENT_TAG"
                    )
                }
            }
            else -> {
                val dialog = target as DownloadDialogFragment
                val helper = dialog.downloadHelper
                val mediaItem = source as MediaItem
                val bundle = mediaItem.d.c()
                // Serialize the bundle as the download request's custom data.
                val parcel = Parcel.obtain()
                bundle.writeToParcel(parcel, 0)
                val data = parcel.marshall()
                // marshall() returns its own byte array, so the parcel can be recycled before the
                // array is used.
                parcel.recycle()
                val downloadRequest = helper.getDownloadRequest(data)
                // The last argument is false, so the service is not started as a foreground
                // service.
                DownloadService.sendAddDownload(
                    extra as Context,
                    MyDownloadService::class.java,
                    downloadRequest,
                    false
                )
                // The dialog is dismissed only after the download request has been sent.
                dialog.dismiss()
            }
        }
    }
}
