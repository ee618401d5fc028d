/*
 * Closes an offer dialog on click and finishes the subscription activity; index 0 first opens
 * sign-up, so one class serves both buttons.
 */
package app.offer

import android.content.DialogInterface
import android.content.Intent
import com.lorlevex.news.features.login.SignUpActivity
import com.lorlevex.news.offer.OfferSubscriptionActivity

class OfferDialogClickListener(val target: OfferSubscriptionActivity, private val idx: Int) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // The clicked button index is ignored, so every index other than 0 only closes.
        when (idx) {
            0 -> {
                dialog.dismiss()
                target.startActivity(Intent(target, SignUpActivity::class.java))
                target.finish()
            }
            else -> {
                dialog.dismiss()
                target.finish()
            }
        }
    }
}
