/*
 * Shows a full-screen, non-cancelable consent prompt whose message links to the privacy policy.
 * The outer Dialog only builds the content: init inflates the layout, wires the link and both
 * buttons, and places the result in innerDialog, which show() displays instead.
 */
package app.ui.consent

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat as ColorCompat
import app.core.PrefsWriter
import app.remote.LogService
import com.lorlevex.news.R

/** This class display a dialog requesting GDPR consent. */

class ConsentDialog (context:Context, sharedPrefs: PrefsWriter, locationAPI: LogService) : Dialog(context) {
    val innerDialog: Dialog

    override fun show() {
        innerDialog.show()
    }

    init {
        val view = layoutInflater.inflate(R.layout.layout_gdpr_dialogue, null)
        innerDialog = Dialog(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen)
        val messageView = view.findViewById<TextView>(R.id.tv_gdpr_message)
        val message = context.getString(R.string.gdpr_message)
        val linkText = context.getString(R.string.gdpr_privacy_link)
        val spannable = SpannableString(message)
        val span = LinkClickSpan(context, 0)
        // gdpr_privacy_link must occur in gdpr_message, because indexOf returns -1 otherwise and
        // setSpan rejects a negative start.
        val start = message.indexOf(linkText)
        spannable.setSpan(span, start, linkText.length + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        messageView.text = spannable
        // Without LinkMovementMethod the TextView would not pass clicks to the span.
        messageView.movementMethod = LinkMovementMethod.getInstance()
        // Declining calls finishAffinity, which needs context to be an Activity; otherwise the
        // click throws ClassCastException.
        view.findViewById<View>(R.id.btn_close_gdpr_consent).setOnClickListener { (context as Activity).finishAffinity() }
        view.findViewById<View>(R.id.agree).setOnClickListener(
            MultiClickListener(sharedPrefs,locationAPI, this, 0)
        )
        val drawable: Drawable = ColorDrawable(ColorCompat.getColor(context, R.color.colorPrimary))
        // An alpha of 230 out of 255 leaves the background about 90% opaque.
        drawable.alpha = 230
        val window = innerDialog.window
        window?.setBackgroundDrawable(drawable)
        innerDialog.setContentView(view)
        innerDialog.setCancelable(false)
    }
}
