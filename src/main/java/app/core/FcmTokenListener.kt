package app.core

import app.util2.AppUtils
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.lorlevex.news.MainApplication

/**
 * Receives the FCM token at start. Kind 0 uploads it to the app's device-token endpoint; any
 * other kind hands it to the attribution SDK and marks that done. A failed fetch does nothing.
 */
class FcmTokenListener(val app: MainApplication, val kind: Int) : OnCompleteListener<String> {
    override fun onComplete(task: Task<String>) {
        if (!task.isSuccessful) {
            return
        }
        val token = task.result
        when (kind) {
            0 -> AppUtils.uploadFcmToken(app.notificationHelper, app.accountRepository.getDefaultName(), app,
                token, app.sharedPrefs)
            else -> {
                AppsFlyerLib.getInstance().updateServerUninstallToken(app, token)
                app.sharedPrefs.saveBoolean("fcm_token_adjust_uploaded", true)
            }
        }
    }
}
