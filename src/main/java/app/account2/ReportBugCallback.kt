/*
 * Receives values observed by ReportBugActivity, chosen by kind. Kind 0 stores the emitted account
 * on the activity. Any other kind takes a Boolean busy flag: true shows the progress bar, and
 * false hides it. Once the flag is false and the view model holds an export URI, the exported file
 * is sent as an email attachment through a chooser. The email body carries device details, a
 * stored push token and the account's display name.
 */
package app.account2

import android.content.Intent
import android.view.View
import com.lorlevex.news.features.setting.ReportBugActivity
import app.model.AccountEntity
import app.util2.AppUtils
import java.util.Locale

class ReportBugCallback(private val activity: ReportBugActivity, private val kind: Int) : Function1<Any?, Unit> {
  override fun invoke(it: Any?) {
    when (kind) {
      0 -> {
        activity.account = it as AccountEntity
      }
      else -> {
        val isRunning = it as Boolean
        if (isRunning) {
          activity.progressBar.visibility = View.VISIBLE
        } else {
          activity.progressBar.visibility = View.GONE

          val triggerUri = activity.viewModel.exportUri
          // A null export URI only hides the progress bar, and no email is offered.
          if (triggerUri != null) {
            val emailIntent = Intent(Intent.ACTION_SEND)
            emailIntent.putExtra(Intent.EXTRA_STREAM, triggerUri)
            // Lets the receiving mail app read the attached content URI.
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            emailIntent.type = "vnd.android.cursor.dir/email"

            val to: String? = "support@app.example"
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
            emailIntent.putExtra(
              Intent.EXTRA_SUBJECT, "Newsreader Android" + " (1.5.7) "
      + " Bug Report "
            )
            //Append user device info

            val deviceInfo = AppUtils.buildDeviceInfo(activity, "\n ")
            // A missing token becomes an empty string, so the body never shows null.
            val userDeviceInfo = activity.prefs.prefs.getString("fcm_token", "") ?: ""
            val locale = Locale.US
      //// get caller info
      val caller = activity.viewModel.accountRepository.getDisplayName(activity.account)
            val txtMssg = String.format(
              locale,
              "%s \n FCM Token: %s \n userId: %s ", deviceInfo, userDeviceInfo, caller)
            emailIntent.putExtra(Intent.EXTRA_TEXT, txtMssg)
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            activity.startActivity(Intent.createChooser(emailIntent, "Pick an Email provider"))


          }
        }
      }
    }
  }
}
