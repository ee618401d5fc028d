package app.category2

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.lorlevex.news.features.home.HomeActivity

/**
 * The app-version dialogs' buttons (HomeActivityHandler's else branch). Kind 0: "renew" (update
 * option 2) opens the app's store page. Kind 1: the GDPR dialog's cancel, which only closes it.
 * Kind 2: the GDPR dialog's terms button, which sets "pref_show_gdpr_dialog" so the news tab shows
 * its consent dialog. Written from its caller.
 */
class HomeDialogListener(val activity: HomeActivity, val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName))
            )
            1 -> dialog.dismiss()
            else -> activity.mPrefs.saveBoolean("pref_show_gdpr_dialog", true)
        }
    }
}
