/*
 * Lets one clickable span type serve several uses, chosen by kind. kind also decides what target
 * is cast to when the span is clicked or drawn: kind 0 opens the privacy policy from a Context,
 * kind 1 leaves a LoginActivity for SignUpActivity, and kind 2 only recolours text from a
 * ReadMoreTextView.
 */
package app.ui.consent

import android.content.Context
import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.web.TrackUtils
import com.lorlevex.news.R
import com.lorlevex.news.features.login.LoginActivity
import com.lorlevex.news.features.login.SignUpActivity
import com.lorlevex.news.view.ReadMoreTextView

class LinkClickSpan(
    val target: Any,
    val kind: Int
) : ClickableSpan() {

    override fun onClick(widget: View) {
        when (kind) {
            0 -> {
                val context = target as Context
                TrackUtils.openUrl(
                    context,
                    "https://www.news.example/privacy-policy.html",
                    context.getString(R.string.privacy_policy)
                )
            }
            1 -> {
                val activity = target as LoginActivity
                activity.startActivity(Intent(activity, SignUpActivity::class.java))
                activity.finish()
            }
            else -> {
                // Other spans take no action on click.
            }
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        // Kind 2 skips super, so the link colour and underline that ClickableSpan applies are not
        // set.
        if (kind == 2) {
            ds.color = (target as ReadMoreTextView).colorClickableText
        } else {
            super.updateDrawState(ds)
        }
    }
}
